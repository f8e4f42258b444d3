/*
 * Creates, registers and closes the per-activity simulate-click float bar. Both factories build a
 * bar and pass it to attach. attach adds the bar to its activity and stores it in
 * ActivityUtils.floatBars under the activity's class name, so a later bar for the same activity
 * class replaces that entry. onClosed removes the entry and passes the config to the callback.
 */
package com.cydator.sdk.feature.floatview

import android.app.Activity
import com.cydator.animation.SpaceLinkerConfigProvider
import com.cydator.floatbar.ActivityUtils
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

/**
 * The simulate-click float bar of one activity (ActivityUtils.floatBars), working on that activity's
 * GmSpaceLinkerConfig. close() removes it and hands the config to its callback.
 */
class GmFloatBar(
    activity: Activity,
    config: GmSpaceLinkerConfig,
    val isRecord: Boolean,
    private val callback: ((GmSpaceLinkerConfig) -> Unit)?,
) : SimulateFloatBar(activity, config) {

    var boxViewListener: GmtBoxViewListener? = null

    companion object {
        /**
         * A null config falls back to the activity's config from SpaceLinkerConfigProvider. No
         * callback is set here, so closing a bar made this way reports nothing.
         */
        fun show(activity: Activity, listener: GmtBoxViewListener?, isRecord: Boolean, config: GmSpaceLinkerConfig?): GmFloatBar =
            attach(GmFloatBar(activity, config ?: SpaceLinkerConfigProvider.getOrCreateConfig(activity), isRecord, null).also {
                it.boxViewListener = listener
            })

        fun showFloatBar(activity: Activity, isRecord: Boolean, callback: (GmSpaceLinkerConfig) -> Unit): GmFloatBar =
            attach(GmFloatBar(activity, SpaceLinkerConfigProvider.getOrCreateConfig(activity), isRecord, callback))

        private fun attach(bar: GmFloatBar): GmFloatBar {
            bar.addToActivity()
            ActivityUtils.floatBars[bar.activity.javaClass.name] = bar
            return bar
        }
    }

    override fun onClosed() {
        ActivityUtils.floatBars.remove(activity.javaClass.name)
        callback?.invoke(config)
    }
}
