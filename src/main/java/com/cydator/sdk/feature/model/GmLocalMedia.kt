/*
 * Mutable holder of one media item's fields, built only through create and filled by setters. Only
 * path and realPath are read back, through getAvailablePath and getRealPath; the other fields are
 * stored but not exposed. Every field starts at zero or an empty string, so an unfilled item
 * reports "" for both paths.
 */
package com.cydator.sdk.feature.model

/**
 * One image of the device's media store, as MediaPickerDialog reads it.
 */
class GmLocalMedia private constructor() {
    private var id = 0L
    private var bucketId = 0L
    private var path = ""
    private var realPath = ""
    private var fileName = ""
    private var parentFolderName = ""
    private var duration = 0L
    private var mimeType = ""
    private var width = 0
    private var height = 0
    private var size = 0L
    private var dateAddedTime = 0L

    companion object {
        @JvmStatic
        fun create(): GmLocalMedia = GmLocalMedia()
    }

    fun setId(id: Long) { this.id = id }
    fun setBucketId(bucketId: Long) { this.bucketId = bucketId }
    fun setPath(path: String) { this.path = path }
    fun setRealPath(realPath: String) { this.realPath = realPath }
    fun setFileName(fileName: String) { this.fileName = fileName }
    /**
     * A null folder name is stored as "", keeping the field non-null.
     */
    fun setParentFolderName(parentFolderName: String?) { this.parentFolderName = parentFolderName ?: "" }
    fun setDuration(duration: Long) { this.duration = duration }
    fun setMimeType(mimeType: String) { this.mimeType = mimeType }
    fun setWidth(width: Int) { this.width = width }
    fun setHeight(height: Int) { this.height = height }
    fun setSize(size: Long) { this.size = size }
    fun setDateAddedTime(dateAddedTime: Long) { this.dateAddedTime = dateAddedTime }

    fun getRealPath(): String = realPath

    /** The content Uri text on Q and above, else the file path (what MediaPickerDialog put in path). */
    fun getAvailablePath(): String = path
}
