package com.cydator.sdk.feature.model

/**
 * The helper server's answer: code 0 on success; data is the encrypted payload (CryptoUtil).
 */
class GmResponseModel {
    /**
     * Gson leaves 0 when the JSON has no code field.
     */
    var code: Int = 0
    var msg: String? = null
    var data: String? = null
}
