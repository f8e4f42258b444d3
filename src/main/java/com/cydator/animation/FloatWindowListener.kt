package com.cydator.animation

/**
 * The small window's listener: the PipHandler whose game view the window holds.
 */
class FloatWindowListener(val pipHandler: PipHandler)
