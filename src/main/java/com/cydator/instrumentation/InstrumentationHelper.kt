package com.cydator.instrumentation

/**
 * STAND-IN for device-only machinery: the real helper replaces the app's Instrumentation (ART/framework
 * hooks) to hear activity events. This one installs nothing (isInitSuccess stays false); it only keeps
 * the fields PipHandler sets.
 */
class InstrumentationHelper private constructor() {

    interface Callback {
        fun onActivityResumed(activityName: String)
    }

    companion object {
        val instance = InstrumentationHelper()
        var isInitSuccess = false
    }

    var activityName: String? = null
    /**
     * Set by PipHandler; while isInitSuccess is false, nothing here calls it.
     */
    var listener: Callback? = null
}
