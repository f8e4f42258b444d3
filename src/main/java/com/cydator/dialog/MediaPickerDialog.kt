/*
 * An image picker dialog that shows device images from MediaStore in a grid, loaded in pages of 50
 * rows. onViewCreated builds the adapter over the shared medias list and installs a scroll
 * listener. It also checks storage permissions, loading the first page at once or after
 * onRequestPermissionsResult. loadPage queries one page, maps each row through buildMedia, appends
 * the results and notifies the adapter. When the scroll listener sees the last item while the grid
 * is idle, it advances page and calls loadPage again. A pick reported by the adapter goes to the
 * static resultCallback, and the dialog dismisses itself.
 */
package com.cydator.dialog

import android.Manifest
import android.app.DialogFragment
import android.content.ContentResolver
import android.content.ContentUris
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.AbsListView
import android.widget.GridView
import com.cydator.sdk.feature.adapter.GmGalleryGridAdapter
import com.cydator.sdk.feature.model.GmLocalMedia
import com.cydator.ui.ViewUtils
import java.io.File
import java.net.URLConnection
import java.util.Locale

open class MediaPickerDialog : DialogFragment() {

    companion object {
        /**
         * Static and shared across instances, so the caller sets it before showing. It is invoked
         * from deliverResultAndDismiss.
         */
        var resultCallback: ((Uri, String) -> Unit)? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is looked up by name through ViewUtils rather than by a generated R constant.
        setStyle(STYLE_NO_TITLE, ViewUtils.getResourcesHelper().getStyleId("GameHelperRightDialogStyle"))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ViewUtils.inflateLayout("gamehelper_fragment_gallery", container)
    }

    /**
     * Assigned in onViewCreated. Calling loadPage before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: GmGalleryGridAdapter
    /**
     * These two fields are written by onScroll and read by onScrollStateChanged to detect that the
     * grid has reached its end.
     */
    var totalItemCount = 0
    var lastVisibleIndex = 0
    /**
     * The same code is sent in requestPermissions and checked in onRequestPermissionsResult.
     */
    val REQUEST_CODE = 586
    /**
     * This is the same list object the adapter holds. It is only appended to, so an append
     * followed by notifyDataSetChanged is all the grid needs.
     */
    var medias = ArrayList<GmLocalMedia>()
    /**
     * The Files table holds every media type; the MEDIA_TYPE selection in loadPage narrows it to
     * images.
     */
    val contentUri = MediaStore.Files.getContentUri("external")
    val sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
    /**
     * The order matters, because buildMedia looks up each column by its index in this array.
     */
    val projection = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.MIME_TYPE,
        MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT,
        MediaStore.MediaColumns.DURATION,
        MediaStore.MediaColumns.SIZE,
        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.BUCKET_ID,
        MediaStore.MediaColumns.DATE_ADDED,
        MediaStore.MediaColumns.ORIENTATION
    )
    /**
     * Pages are 1-based. The offset is (page - 1) * pageSize, so page 3 skips 100 rows and returns
     * rows 101 to 150.
     */
    val pageSize = 50
    var page = 1
    /**
     * Set to false by the first page that yields no media, after which scrolling loads nothing
     * more.
     */
    var hasMore = true

    /**
     * Queries one page of images and appends it to medias, the list the adapter was built
     * on. It runs on the calling thread, and adapter must already be set.
     */
    fun loadPage() {
        val localMediaList: MutableList<GmLocalMedia> = ArrayList()
        val data: Cursor?
        val queryMimeCondition = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
        val args = arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
        // On R and later, limit and offset go in a query-args Bundle. Older versions append them
        // to the sort-order string; page 2 gives "date_modified DESC limit 50 offset 50".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val queryArgs = buildQueryArgsBundle(
                queryMimeCondition,
                args,
                sortOrder,
                pageSize,
                (page - 1) * pageSize
            )
            data = activity.contentResolver.query(contentUri, projection, queryArgs, null)
        } else {
            val limit = sortOrder + " limit " + pageSize + " offset " + (page - 1) * pageSize
            data = activity.contentResolver.query(
                contentUri,
                projection,
                queryMimeCondition,
                args,
                limit
            )
        }

        // A null cursor is treated like an empty page, so hasMore becomes false.
        if (data != null) {
            try {
                // The count check keeps the do-while from reading a row of an empty cursor.
                if (data.count > 0) {
                    // 获取数据
                    data.moveToFirst()
                    do {
                        val media = buildMedia(data)
                        if (media != null) {
                            localMediaList.add(media)
                        }
                    } while (data.moveToNext())
                }
                Log.d("dqs", ">>>>>>>>>>> " + localMediaList.size)
            } catch (e: Exception) {
                Log.d("dqs", ">>>>>>>>>>> " + e.message)
            } finally {
                // The cursor is closed in finally, whether reading succeeds or fails.
                data.close()
            }
        }

        // An empty page stops paging and leaves the adapter untouched.
        if (localMediaList.isEmpty()) {
            hasMore = false
            return
        }
        medias.addAll(localMediaList)
        adapter.notifyDataSetChanged()
    }

    private fun buildQueryArgsBundle(
        sqlCondition: String?, args: Array<String>?,
        sortOrder: String?,
        pageSize: Int,
        currentPageIndex: Int
    ): Bundle {
        // This is only called from the R branch of loadPage, so both version checks pass there.
        // The limit string looks like "50 offset 100".
        val queryArgs = Bundle()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, sqlCondition)
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args)
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                queryArgs.putString(
                    ContentResolver.QUERY_ARG_SQL_LIMIT,
                    pageSize.toString() + " offset " + currentPageIndex
                )
            }
        }
        return queryArgs
    }

    fun buildMedia(data: Cursor): GmLocalMedia? {
        // Column indexes are resolved again for each row. A missing column throws
        // IllegalArgumentException, which loadPage catches and logs.
        val idCulNum = data.getColumnIndexOrThrow(projection[0])
        val pathCulNum = data.getColumnIndexOrThrow(projection[1])
        val mimeTypeCulNum = data.getColumnIndexOrThrow(projection[2])
        val widthCulNum = data.getColumnIndexOrThrow(projection[3])
        val heightCulNum = data.getColumnIndexOrThrow(projection[4])
        val durationCulNum = data.getColumnIndexOrThrow(projection[5])
        val sizeCulNum = data.getColumnIndexOrThrow(projection[6])
        val albumCulNum = data.getColumnIndexOrThrow(projection[7])
        val nameCulNum = data.getColumnIndexOrThrow(projection[8])
        val bucketIdCulNum = data.getColumnIndexOrThrow(projection[9])
        val dateAddedCulNum = data.getColumnIndexOrThrow(projection[10])
        val orientationCulNum = data.getColumnIndexOrThrow(projection[11])


        val id = data.getLong(idCulNum)
        val dateAddedTime = data.getLong(dateAddedCulNum)
        val mimeType = data.getString(mimeTypeCulNum)
        val absolutePath = data.getString(pathCulNum)
        val availablePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var contentUri: Uri? = null
            when {
                mimeType?.startsWith("image") == true -> contentUri =
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI

                mimeType?.startsWith("video") == true -> contentUri =
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI

                mimeType?.startsWith("audio") == true -> contentUri =
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

                else -> contentUri = MediaStore.Files.getContentUri("external")
            }
            ContentUris.withAppendedId(contentUri!!, id).toString()
        } else absolutePath
        // An empty MIME type defaults to image/jpeg.
        var realMimeType = mimeType
        if (TextUtils.isEmpty(realMimeType)) {
            realMimeType = "image/jpeg"
        }
        if (realMimeType!!.endsWith("image/*")) {
            val extension = MimeTypeMap.getFileExtensionFromUrl(absolutePath)
            realMimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
            if (TextUtils.isEmpty(realMimeType)) {
                val file = File(absolutePath)
                realMimeType = URLConnection.getFileNameMap().getContentTypeFor(file.name)
            }
            if (TextUtils.isEmpty(realMimeType)) {
                realMimeType = "image/jpeg"
            }
        }
        // A null result tells loadPage to skip the row.
        if (realMimeType!!.endsWith("image/*")) {
            return null
        }
        var width = data.getInt(widthCulNum)
        var height = data.getInt(heightCulNum)
        val orientation = data.getInt(orientationCulNum)
        // At 90 or 270 degrees, width and height are read swapped, so a 4000x3000 row stored
        // rotated 90 becomes 3000x4000.
        if (orientation == 90 || orientation == 270) {
            width = data.getInt(heightCulNum)
            height = data.getInt(widthCulNum)
        }
        val duration = data.getLong(durationCulNum)
        val size = data.getLong(sizeCulNum)
        val folderName = data.getString(albumCulNum)
        var fileName = data.getString(nameCulNum)
        val bucketId = data.getLong(bucketIdCulNum)


        // With no display name, the last path segment is used: "/sdcard/DCIM/a.jpg" gives "a.jpg".
        // A path with no slash, or any exception such as one from a null path, leaves the name
        // empty.
        if (TextUtils.isEmpty(fileName)) {
            try {
                val indexOf = absolutePath.lastIndexOf("/")
                fileName = if (indexOf != -1) {
                    absolutePath.substring(indexOf + 1)
                } else {
                    ""
                }
            } catch (e: Exception) {
                fileName = ""
                e.printStackTrace()
            }
        }
        // path holds the displayable URI or path from above, while realPath always holds the raw
        // DATA column.
        val media: GmLocalMedia = GmLocalMedia.create()
        media.setId(id)
        media.setBucketId(bucketId)
        media.setPath(availablePath)
        media.setRealPath(absolutePath)
        media.setFileName(fileName)
        media.setParentFolderName(folderName)
        media.setDuration(duration)
        media.setMimeType(realMimeType)
        media.setWidth(width)
        media.setHeight(height)
        media.setSize(size)
        media.setDateAddedTime(dateAddedTime)
        return media
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Both permissions are checked again rather than read from grantResults. The first page
        // loads only if both are granted; otherwise a toast is shown.
        if (requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                loadPage()
            } else {
                ViewUtils.showToast("存储权限未开启~")
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null view returns before the adapter is set, so nothing is loaded.
        if (view == null) return
        val galleryGrid = ViewUtils.getWidgetView(view, "gamehelper_grid_view") as GridView
        // The adapter shares the medias list, so pages appended by loadPage appear after
        // notifyDataSetChanged.
        adapter = GmGalleryGridAdapter(
            activity,
            medias,
            onCompleteCallback = { uri, pathInfo -> deliverResultAndDismiss(uri, pathInfo) }

        )
        galleryGrid.adapter = adapter
        galleryGrid.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // End of list means the last visible position equals the item count: first item 40
                // with 10 visible gives 50, which matches a total of 50. A load starts only when
                // scrolling comes to rest there.
                if (totalItemCount == lastVisibleIndex && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (hasMore) {
                        // The page number is advanced before the query, so loadPage fetches the
                        // next offset.
                        page++
                        loadPage()
                    }
                }
            }

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount
                this@MediaPickerDialog.totalItemCount = totalItemCount
            }
        })

        // On M and later, if either storage permission is missing, both are requested and loading
        // waits for onRequestPermissionsResult. Older versions load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val needShowPermission =
                activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .let { it != PackageManager.PERMISSION_GRANTED } || activity.checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                    .let { it != PackageManager.PERMISSION_GRANTED }
            if (needShowPermission) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), REQUEST_CODE
                )
            } else {
                loadPage()
            }
            Log.d("dqs", ">>>>>>>>>>>>>>> $needShowPermission")
        } else {
            Log.d("dqs", ">>>>>>>>>>>>>>>SDK_INT ${Build.VERSION.SDK_INT}")
            loadPage()
        }

    }

    /**
     * Called by the adapter's completion callback. The non-null assertions throw
     * NullPointerException on a null uri or path before the dialog is dismissed.
     */
    private fun deliverResultAndDismiss(uri: Uri?, path: String?) {
        resultCallback?.invoke(uri!!, path!!)
        dismissAllowingStateLoss()
    }
}
