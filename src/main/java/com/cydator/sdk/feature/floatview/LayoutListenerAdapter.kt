package com.cydator.sdk.feature.floatview

import com.cydator.animation.FloatLayoutListener

/**
 * Passes the small window's layout pass on to its FloatLayoutListener.
 */
class LayoutListenerAdapter(private val listener: FloatLayoutListener) {
    /**
     * Forwards every layout pass; nothing here limits it to the first.
     */
    fun onLayout() {
        listener.onLayoutDone()
    }
}
