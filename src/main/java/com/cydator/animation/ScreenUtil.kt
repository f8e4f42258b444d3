/*
 * Reads pixel sizes from the activity's display metrics and from the platform's dimension
 * resources.
 */
package com.cydator.animation

import android.app.Activity

/**
 * Screen and system-bar sizes of an activity, in pixels.
 */
object ScreenUtil {

    fun widthPx(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun heightPx(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

    /**
     * Same value as heightPx.
     */
    fun getScreenHeight(activity: Activity): Int = heightPx(activity)

    fun getStatusBarHeight(activity: Activity): Int = systemDimension(activity, "status_bar_height")

    fun getNavigationBarHeight(activity: Activity): Int = systemDimension(activity, "navigation_bar_height")

    private fun systemDimension(activity: Activity, name: String): Int {
        val id = activity.resources.getIdentifier(name, "dimen", "android")
        // getIdentifier returns 0 for an unknown name, and then the size reported is 0 instead of
        // a lookup.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
