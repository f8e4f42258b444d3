package com.cydator.animation

import android.app.Activity
import android.view.View

/**
 * Shows the small window's content once it has been laid out.
 */
class FloatLayoutListener(private val pipHandler: PipHandler, private val activity: Activity) {
    fun onLayoutDone() {
        // Runs once layout is done, so the content is shown only after it has a size.
        pipHandler.floatView.containerFl.visibility = View.VISIBLE
    }
}
