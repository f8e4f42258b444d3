package com.cydator.log

import android.util.Log

/**
 * The game helper's log, under one tag.
 */
object Logger {
    /**
     * All levels share one tag, so filtering on GameHelper shows every line.
     */
    private const val TAG = "GameHelper"

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun info(msg: String) {
        Log.i(TAG, msg)
    }
}
