/*
 * Holds a recorded path plan's steps together with its loop, run and timing settings.
 */
package com.cydator.sdk.feature.model

/**
 * A recorded path plan with its loop and timing settings.
 */
class GmPathRecordList : GmSimulateClickRecordBaseModel() {
    var recordModelList: ArrayList<RecordBean> = ArrayList()
    var isPathRecord: Boolean = true
    var name: String? = null
    var loopType: Int = 0
    var loopCount: Int = 0
    var gapTime: Long = 0L
    var runType: Int = 0
    var hour: Int = 0
    var minute: Int = 0
    var second: Int = 0
    var countDownHour: Int = 0
    var countDownMinute: Int = 0
    var countDownSecond: Int = 0
    var totalTime: Long = 0L
    var endRemainTime: Long = 0L

    /**
     * Copies every field into a new plan. The step list is a new ArrayList holding the same
     * RecordBean objects. Editing a step through the clone therefore changes the original, while
     * adding or removing steps does not.
     */
    fun clone(): GmPathRecordList = GmPathRecordList().also {
        it.recordModelList = ArrayList(recordModelList)
        it.isPathRecord = isPathRecord
        it.name = name
        it.loopType = loopType
        it.loopCount = loopCount
        it.gapTime = gapTime
        it.runType = runType
        it.hour = hour
        it.minute = minute
        it.second = second
        it.countDownHour = countDownHour
        it.countDownMinute = countDownMinute
        it.countDownSecond = countDownSecond
        it.totalTime = totalTime
        it.endRemainTime = endRemainTime
    }
}
