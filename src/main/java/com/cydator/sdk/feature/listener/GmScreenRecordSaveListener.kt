/*
 * Callbacks for the end of saving a recording: success, or failure with a message.
 */
package com.cydator.sdk.feature.listener

/**
 * Outcome of ScreenRecordManager.saveRecordedVideo.
 */
interface GmScreenRecordSaveListener {
    fun onSaveFinish()

    fun onSaveError(msg: String)
}
