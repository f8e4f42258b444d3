package com.cydator.sdk.feature.model

/**
 * One remote plan: its points and the screen size it was made on.
 */
class GmResponseRemoteSimulateClickPlanModel {
    var id: String = ""
    var name: String = ""
    /**
     * "W*H" text, shown as is in the plan row.
     */
    var resolution: String = ""
    var list: ArrayList<RecordBean> = ArrayList()
}
