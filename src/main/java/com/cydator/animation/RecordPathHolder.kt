package com.cydator.animation

import com.cydator.sdk.feature.model.GmPathRecordList

/**
 * The path plan the simulate-click record bar works on.
 */
object RecordPathHolder {
    /**
     * Null until a path plan is set; this one plan is shared by all activities in the process.
     */
    var pathRecordList: GmPathRecordList? = null
}
