package com.cydator.sdk.feature.model

/**
 * A plan of points, as GmSpaceRuleSpUtils saves it.
 */
class GmNormalRecordList(
    var id: String = "",
    var name: String? = null,
    var list: ArrayList<RecordBean> = ArrayList(),
    var isVerify: Boolean = false,
) : GmSimulateClickRecordBaseModel()
