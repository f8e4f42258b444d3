package com.cydator.action

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cydator.animation.TagStore
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.model.RecordBean
import java.util.UUID

/**
 * Adds a click point to a float view's config: type 1 single, 2 double, 3 long press held for time ms.
 * Without a model a new point is made at the screen's centre and added to the config's list; either
 * way its spot view is shown over the activity and its tag kept in the config.
 */
object ActionLauncher {
    /**
     * A given model is shown but not added to recordBeanList; time matters only when a new point
     * is made.
     */
    fun launch(config: GmSpaceLinkerConfig, activity: Activity, type: Int, time: Long = 0L, model: RecordBean? = null) {
        // On a 1080 by 1920 screen a new point sits at 540, 960.
        val record = model ?: RecordBean(
            type = type,
            x = activity.resources.displayMetrics.widthPixels / 2f,
            y = activity.resources.displayMetrics.heightPixels / 2f,
            time = time
        ).also { config.recordBeanList.add(it) }
        // A fresh UUID on each call keeps tags unique, so each spot view can be removed through
        // TagStore by its tag.
        val tag = UUID.randomUUID().toString()
        TagStore.spotViews[tag] = addSpotView(activity, record.x, record.y, Color.argb(160, 33, 150, 243))
        config.tagList.add(tag)
    }

    internal fun addSpotView(activity: Activity, x: Float, y: Float, color: Int): View {
        // The spot is 40 dp square, so at density 2.0 it is 80 px.
        val size = (40 * activity.resources.displayMetrics.density).toInt()
        val spot = View(activity).apply {
            setBackgroundColor(color)
            // Shifting by half the size, 40 px at that density, puts the point at the spot's
            // centre.
            translationX = x - size / 2f
            translationY = y - size / 2f
        }
        // In the window's coordinates, where SimulateFloatBar dispatches the plan's touches.
        (activity.window.decorView as ViewGroup).addView(spot, FrameLayout.LayoutParams(size, size))
        return spot
    }
}
