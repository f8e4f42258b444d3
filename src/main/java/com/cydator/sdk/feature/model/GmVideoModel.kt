package com.cydator.sdk.feature.model

/**
 * A recorded video file.
 */
class GmVideoModel(
    var fileName: String,
    var filePath: String,
    var lastModifiedText: String,
    var lastModifiedTime: Long,
    var id: String,
)
