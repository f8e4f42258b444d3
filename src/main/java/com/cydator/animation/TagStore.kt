package com.cydator.animation

import android.view.View
import android.view.ViewGroup

/**
 * The spot views shown for a plan's points, by tag (the tags a GmSpaceLinkerConfig lists).
 */
object TagStore {
    val spotViews = HashMap<String, View>()
    val swipeSpotViews = HashMap<String, View>()

    fun removeSpotView(tag: String) {
        // An unknown tag does nothing; a view with no parent group is only dropped from the map.
        spotViews.remove(tag)?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }

    fun removeSwipeSpotView(tag: String) {
        swipeSpotViews.remove(tag)?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }
}
