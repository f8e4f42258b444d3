package com.cydator.sdk.feature.model

/**
 * Small-window (PiP) settings parsed from SdkConfig.pipConfigJson; each list entry applies to the
 * SDK level named by targetVersion, or to all when it is empty.
 */
class GmSpacePipConfig {
    var pipMode: List<PipModeItem>? = null
    var webScale: List<WebScaleItem>? = null
    var delayResume: List<DelayResumeItem>? = null
    var hookItems: List<HookItem>? = null
    var fixedSize: Boolean = false
    var onPauseItems: ArrayList<GmSpacePipConfigItem>? = null
    var onResumeItems: ArrayList<GmSpacePipConfigItem>? = null

    /**
     * Every parameter has a default, so Kotlin generates a no-arg constructor and Gson keeps these
     * values for missing fields.
     */
    class PipModeItem(var targetVersion: String = "", var pipMode: Int = 1)

    class WebScaleItem(var targetVersion: String = "", var scale: Int = 0)

    /**
     * Without a value, the delay is 300 ms.
     */
    class DelayResumeItem(var targetVersion: String = "", var timeMillis: Long = 300L)

    class HookItem(var isHookSurfaceView: Boolean = false, var hookClassName: String = "", var hookMethods: String = "")
}
