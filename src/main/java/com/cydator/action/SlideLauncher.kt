package com.cydator.action

import android.app.Activity
import android.graphics.Color
import android.widget.FrameLayout
import com.cydator.animation.TagStore
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.model.RecordBean
import java.util.UUID

/**
 * Adds a slide (type 4) to a float view's config: without a record a new one is made from the screen's
 * centre a quarter of its width to the right and added to the list; its swipe spot view is shown.
 */
object SlideLauncher {
    fun launch(config: GmSpaceLinkerConfig, activity: Activity, record: RecordBean? = null) {
        val metrics = activity.resources.displayMetrics
        // On a 1080-wide screen the default slide runs at mid-height from x 540 to x 810.
        val slide = record ?: RecordBean(
            type = 4,
            x = metrics.widthPixels / 2f,
            y = metrics.heightPixels / 2f,
            toX = metrics.widthPixels * 3 / 4f,
            toY = metrics.heightPixels / 2f
        ).also { config.recordBeanList.add(it) }
        val tag = UUID.randomUUID().toString()
        // The spot starts at the slide's start point.
        val spot = ActionLauncher.addSpotView(activity, slide.x, slide.y, Color.argb(160, 76, 175, 80))
        spot.layoutParams = (spot.layoutParams as FrameLayout.LayoutParams).apply {
            // The spot is stretched by the slide's length: a 270 px slide with an 80 px spot gives
            // 350. A leftward slide would give less, so max keeps at least the spot's own width.
            width = Math.max(width, (slide.toX - slide.x).toInt() + width)
        }
        // Kept in swipeSpotViews rather than spotViews, so removeSwipeSpotView is the call that
        // clears it.
        TagStore.swipeSpotViews[tag] = spot
        config.tagList.add(tag)
    }
}
