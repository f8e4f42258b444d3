package com.cydator.sdk.feature.model

import android.app.Activity

/**
 * Request of one page of remote plans: the game's package, the page (from 1) and the screen size
 * "W*H" to match, or "" for all.
 */
class GmSimulateClickRemotePlansModel private constructor(val packageName: String) {
    /**
     * Pages start at 1 and are sent as decimal text.
     */
    var page = 1
        private set
    /**
     * When empty, the form sends "resolution=", which asks for every screen size.
     */
    var resolution = ""
        private set

    companion object {
        @JvmStatic
        fun create(activity: Activity): GmSimulateClickRemotePlansModel = GmSimulateClickRemotePlansModel(activity.packageName)
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun setResolution(resolution: String) {
        this.resolution = resolution
    }
}
