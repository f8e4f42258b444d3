package com.cydator.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cydator.dialog.BaseDialogFragment

/**
 * Base of the helper's small dialogs: BaseDialogFragment's window setup, with the views bound once
 * the fragment holds its view (contentView, or view). widthRatio, when above 0, sets the dialog's
 * width as that fraction of the screen width.
 */
abstract class BaseDialog : BaseDialogFragment<BaseDialog>() {

    var widthRatio: Double = 0.0

    lateinit var contentView: View
        private set

    abstract fun bindViews()

    override fun bindViews(view: View) {
        contentView = view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses bind their views here, after super.onViewCreated has run.
        bindViews()
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog's window exists: a ratio of 0.8 on a 1080 px screen
        // gives a width of 864 px.
        if (widthRatio > 0) {
            dialog?.window?.setLayout(
                (resources.displayMetrics.widthPixels * widthRatio).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
