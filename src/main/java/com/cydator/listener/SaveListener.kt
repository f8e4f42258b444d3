package com.cydator.listener

import com.cydator.sdk.feature.model.GmNormalRecordList

/**
 * Told by InputNameDialog what became of the typed name.
 */
interface SaveListener {
    /**
     * onModifyName gets only the new name, while onSave gets the whole record.
     */
    fun onModifyName(name: String)

    fun onSave(record: GmNormalRecordList)
}
