package com.cydator.animation

import android.os.SystemClock
import android.view.View

/**
 * Click listener that passes a click on to onClickWrapper unless the previous one came less than
 * 500 ms before.
 */
abstract class DebounceClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    abstract fun onClickWrapper(view: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // A lastClickTime of 0 means no click yet, so the first click always passes. Dropped
        // clicks leave lastClickTime unchanged.
        if (lastClickTime != 0L && now - lastClickTime < 500) return
        lastClickTime = now
        onClickWrapper(v)
    }
}
