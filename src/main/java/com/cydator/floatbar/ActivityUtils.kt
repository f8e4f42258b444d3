package com.cydator.floatbar

import android.app.Activity
import android.content.Context
import com.cydator.sdk.feature.floatview.GmFloatBar
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
import com.cydator.sdk.feature.floatview.GmSimulateClickRecordFloatBar

/**
 * Which float bars are shown where. Keys are class names: the activity's, or the application's for a
 * record bar shown over every activity. GmLifecycleUtils drops a destroyed activity's entries.
 */
object ActivityUtils {
    var recordFloatBar: GmRecordFloatBar? = null
    /**
     * Holds class names, so an application-wide bar is found by the application's class name.
     */
    val recordBarContexts: MutableList<String> = ArrayList()
    val floatBars: MutableMap<String, GmFloatBar> = HashMap()
    val simulateClickFloatBars: MutableMap<String, GmSimulateClickRecordFloatBar> = HashMap()

    /**
     * Matches by class name, so any instance of the same class counts.
     */
    fun hasRecordBar(context: Context): Boolean = recordBarContexts.contains(context.javaClass.name)

    /** Whether the activity shows a simulate-click record bar. */
    fun isRecordBarShown(activity: Activity): Boolean = simulateClickFloatBars.containsKey(activity.javaClass.name)

    /** Whether the activity shows a simulate-click float bar. */
    fun isFloatBarShown(activity: Activity): Boolean = floatBars.containsKey(activity.javaClass.name)
}
