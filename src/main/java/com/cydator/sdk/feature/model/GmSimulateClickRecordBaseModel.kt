package com.cydator.sdk.feature.model

/**
 * A saved simulate-click plan: GmNormalRecordList (points) or GmPathRecordList (a recorded path).
 */
open class GmSimulateClickRecordBaseModel
