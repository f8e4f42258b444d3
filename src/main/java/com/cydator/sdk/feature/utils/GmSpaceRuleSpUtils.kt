/*
 * Stores simulate-click plans in private shared preferences as Gson JSON, keyed by plan id.
 */
package com.cydator.sdk.feature.utils

import android.content.Context
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.model.GmNormalRecordList
import com.cydator.sdk.feature.model.RecordBean
import com.google.gson.Gson
import java.util.UUID

/**
 * Saved simulate-click plans, one JSON entry per plan id in the helper's shared preferences.
 */
object GmSpaceRuleSpUtils {
    const val SP_NAME = "gamehelper_rules"

    fun saveRule(name: String, list: MutableList<RecordBean>): GmNormalRecordList {
        // Each call gets a new random id, so saving the same name twice makes two entries. The
        // list is copied, so later changes to the caller's list are not stored. apply writes in
        // the background.
        val record = GmNormalRecordList(UUID.randomUUID().toString(), name, ArrayList(list), false)
        GmLifecycleUtils.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .edit().putString(record.id, Gson().toJson(record)).apply()
        return record
    }
}
