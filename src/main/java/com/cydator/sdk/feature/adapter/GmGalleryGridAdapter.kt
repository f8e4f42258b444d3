/*
 * Shows media items as grid cells and reports which one was tapped. getView reuses or inflates a
 * cell by resource name through ViewUtils and sets its image from uriOf. It then binds a click
 * listener that passes that same Uri and the item's real path to onCompleteCallback. The medias
 * list is only read by position here and is never changed.
 */
package com.cydator.sdk.feature.adapter

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.cydator.sdk.feature.model.GmLocalMedia
import com.cydator.ui.ViewUtils
import java.io.File

/**
 * Grid cells of images; tapping one hands its Uri and file path to onCompleteCallback.
 */
class GmGalleryGridAdapter(
    private val activity: Activity,
    private val medias: ArrayList<GmLocalMedia>,
    private val onCompleteCallback: (Uri?, String?) -> Unit,
) : BaseAdapter() {

    override fun getCount(): Int = medias.size

    override fun getItem(position: Int): GmLocalMedia = medias[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell keeps its old image and listener until the lines below replace them, so
        // every bind must set both.
        val view = convertView ?: ViewUtils.inflateLayout("gamehelper_gallery_item", parent, false)
        val media = medias[position]
        val uri = uriOf(media)
        (ViewUtils.getWidgetView(view, "gamehelper_gallery_item_img") as ImageView).setImageURI(uri)
        view.setOnClickListener { onCompleteCallback(uri, media.getRealPath()) }
        return view
    }

    private fun uriOf(media: GmLocalMedia): Uri {
        val path = media.getAvailablePath()
        return if (path.startsWith("content://")) Uri.parse(path) else Uri.fromFile(File(path))
    }
}
