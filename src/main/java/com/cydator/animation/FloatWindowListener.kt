package com.cydator.animation

/**
 * What the small window tells PipHandler: closing it puts the game view back.
 */
class FloatWindowListener(private val pipHandler: PipHandler) {
    fun onClose() {
        pipHandler.dismissAndRestore(true)
    }
}
