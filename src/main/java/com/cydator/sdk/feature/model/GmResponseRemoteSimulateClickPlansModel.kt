package com.cydator.sdk.feature.model

/**
 * Decrypted payload of a page of remote plans; extra.whiteAudit is 1 when this game may review plans.
 */
class GmResponseRemoteSimulateClickPlansModel {
    var data: List<GmResponseRemoteSimulateClickPlanModel> = ArrayList()
    var extra: Extra? = null

    class Extra {
        /**
         * Stays 0 when the JSON has no whiteAudit field.
         */
        var whiteAudit: Int = 0
    }
}
