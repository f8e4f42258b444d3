/*
 * Keyed by class name, so all instances of an activity class share one config. It is created empty
 * on the first request.
 */
package com.cydator.animation

import android.app.Activity
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

/**
 * One GmSpaceLinkerConfig per activity class.
 */
object SpaceLinkerConfigProvider {
    private val configs = HashMap<String, GmSpaceLinkerConfig>()

    fun getOrCreateConfig(activity: Activity): GmSpaceLinkerConfig =
        configs.getOrPut(activity.javaClass.name) { GmSpaceLinkerConfig() }
}
