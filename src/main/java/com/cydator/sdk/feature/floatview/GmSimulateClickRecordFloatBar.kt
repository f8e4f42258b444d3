package com.cydator.sdk.feature.floatview

import android.app.Activity
import com.cydator.action.ActionLauncher
import com.cydator.action.SlideLauncher
import com.cydator.animation.RecordPathHolder
import com.cydator.animation.SpaceLinkerConfigProvider
import com.cydator.animation.TagStore
import com.cydator.floatbar.ActivityUtils
import com.cydator.permission.PermissionUtils
import com.cydator.sdk.feature.model.GmPathRecordList

/**
 * The simulate-click record bar of one activity (ActivityUtils.simulateClickFloatBars), working on
 * RecordPathHolder's path plan: its clicks and name are loaded into the activity's GmSpaceLinkerConfig
 * (old spot views removed, one shown per click) and edited there like GmFloatBar's. close() writes them
 * back, removes the bar and hands the plan to its callback.
 */
class GmSimulateClickRecordFloatBar(
    activity: Activity,
    val isRecord: Boolean,
    private val callback: ((GmPathRecordList?) -> Unit)?,
) : SimulateFloatBar(activity, SpaceLinkerConfigProvider.getOrCreateConfig(activity)) {

    /**
     * Shares the holder's object, so the writes in onClosed reach RecordPathHolder too. When the
     * holder is empty, the new list is the bar's own.
     */
    val pathRecordList: GmPathRecordList = RecordPathHolder.pathRecordList ?: GmPathRecordList()

    init {
        // Spot views are removed by tag before tagList is cleared; after clearing, their tags are
        // gone.
        config.tagList.forEach {
            TagStore.removeSpotView(it)
            TagStore.removeSwipeSpotView(it)
        }
        config.playStatus = false
        config.tagList.clear()
        // The plan's own list, not a copy. Edits through the bar change recordModelList until
        // onClosed replaces it with a copy.
        config.recordBeanList = pathRecordList.recordModelList
        config.savedName = pathRecordList.name
        config.savedId = ""
        config.recordBeanList.forEach {
            // Slides (type 4) go through SlideLauncher and every other type through
            // ActionLauncher.
            if (it.type == 4) SlideLauncher.launch(config, activity, it) else ActionLauncher.launch(config, activity, it.type, model = it)
        }
    }

    companion object {
        /** Record mode: a new, empty path plan. */
        fun show(activity: Activity): GmSimulateClickRecordFloatBar? {
            RecordPathHolder.pathRecordList = GmPathRecordList()
            return showSimulateClickRecordFloatBar(activity, needCheckOverlayPermission = false, isRecord = true) {}
        }

        fun showSimulateClickRecordFloatBar(
            activity: Activity,
            needCheckOverlayPermission: Boolean,
            isRecord: Boolean,
            callback: (GmPathRecordList?) -> Unit
        ): GmSimulateClickRecordFloatBar? {
            // Without the permission, the callback gets null and no bar is added.
            if (needCheckOverlayPermission && !PermissionUtils.hasOverlayPermission(activity)) {
                callback(null)
                return null
            }
            val bar = GmSimulateClickRecordFloatBar(activity, isRecord, callback)
            bar.addToActivity()
            ActivityUtils.simulateClickFloatBars[activity.javaClass.name] = bar
            return bar
        }
    }

    override fun onClosed() {
        pathRecordList.name = config.savedName
        // Copied so that later edits to the config don't change the returned plan.
        pathRecordList.recordModelList = ArrayList(config.recordBeanList)
        ActivityUtils.simulateClickFloatBars.remove(activity.javaClass.name)
        callback?.invoke(pathRecordList)
    }
}
