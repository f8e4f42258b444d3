package com.cydator.sdk.feature.model

/**
 * One method PipHandler calls by reflection on the game view (names and values ';'-separated).
 */
class GmSpacePipConfigItem {
    var invokeMethodName: String? = null
    /**
     * Parameter type names, ';'-separated like the args.
     */
    var invokeMethodPramsType: String? = null
    var invokeMethodArgs: String? = null
    var invokeMethodTarget: String? = null
}
