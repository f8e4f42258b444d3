package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cydator.animation.RecordPathHolder
import com.cydator.floatbar.ActivityUtils
import com.cydator.permission.PermissionUtils
import com.cydator.sdk.feature.model.GmPathRecordList

/**
 * The simulate-click record bar of one activity, working on RecordPathHolder's path plan.
 * close() removes it and hands the plan to its callback.
 */
class GmSimulateClickRecordFloatBar(
    val activity: Activity,
    val isRecord: Boolean,
    private val callback: ((GmPathRecordList?) -> Unit)?,
) : FrameLayout(activity) {

    val pathRecordList: GmPathRecordList = RecordPathHolder.pathRecordList ?: GmPathRecordList()

    companion object {
        fun show(activity: Activity): GmSimulateClickRecordFloatBar? =
            showSimulateClickRecordFloatBar(activity, needCheckOverlayPermission = false, isRecord = true) {}

        fun showSimulateClickRecordFloatBar(
            activity: Activity,
            needCheckOverlayPermission: Boolean,
            isRecord: Boolean,
            callback: (GmPathRecordList?) -> Unit
        ): GmSimulateClickRecordFloatBar? {
            if (needCheckOverlayPermission && !PermissionUtils.hasOverlayPermission(activity)) {
                callback(null)
                return null
            }
            val bar = GmSimulateClickRecordFloatBar(activity, isRecord, callback)
            activity.findViewById<ViewGroup>(android.R.id.content)!!
                .addView(bar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            ActivityUtils.simulateClickFloatBars[activity.javaClass.name] = bar
            return bar
        }
    }

    fun close() {
        (parent as? ViewGroup)?.removeView(this)
        ActivityUtils.simulateClickFloatBars.remove(activity.javaClass.name)
        callback?.invoke(pathRecordList)
    }
}
