/*
 * Keeps one shared instance. Every getter reads pipConfig when called, so assigning it changes all
 * answers at once. With no config, hookItems is an empty list, the pause and resume lists are
 * null, and isNeedFixedSize is false.
 */
package com.cydator.animation

import com.cydator.sdk.feature.model.GmSpacePipConfig
import com.cydator.sdk.feature.model.GmSpacePipConfigItem

/**
 * Holds the parsed small-window config and what PipHandler reads from it.
 */
class GmSpaceConfigManager private constructor() {
    companion object {
        val instance = GmSpaceConfigManager()
    }

    var pipConfig: GmSpacePipConfig? = null

    val hookItems: List<GmSpacePipConfig.HookItem?>
        get() = pipConfig?.hookItems ?: emptyList()

    val onPauseItems: ArrayList<GmSpacePipConfigItem>?
        get() = pipConfig?.onPauseItems

    val onResumeItems: ArrayList<GmSpacePipConfigItem>?
        get() = pipConfig?.onResumeItems

    fun isNeedFixedSize(): Boolean = pipConfig?.fixedSize == true
}
