package com.cydator.config

/**
 * Settings the helper is given: pipConfigJson is the small-window config (GmSpacePipConfig as JSON).
 */
class SdkConfig {
    /**
     * Null until the host sets it.
     */
    var pipConfigJson: String? = null

    companion object {
        @JvmStatic
        val instance = SdkConfig()
    }
}
