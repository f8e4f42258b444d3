package com.cydator.sdk.feature.model

/**
 * State of one activity's simulate-click float view: its points, the tags of their spot views and
 * the plan they were saved as.
 */
class GmSpaceLinkerConfig {
    var playStatus: Boolean = false
    var recordBeanList: MutableList<RecordBean> = ArrayList()
    /**
     * One tag per spot view; closing a bar removes the views by these tags.
     */
    var tagList: MutableList<String> = ArrayList()
    var savedName: String? = null
    var savedId: String = ""
    var isVerify: Boolean = false
}
