package com.cydator.dialog

import android.app.FragmentManager
import android.view.View
import android.widget.TextView
import com.cydator.ui.ViewUtils.findWidget
import com.cydator.base.BaseDialog

class TipDialog : BaseDialog() {

    // The Builder that showed this dialog (show() sets it); one the system re-creates takes the
    // shared one.
    private var builder = Companion.builder

    companion object {
        var builder = Builder()

        fun create(fragmentManager: FragmentManager) = Builder().apply {
            this.fragmentManager = fragmentManager
            // Publishes this Builder as the one a TipDialog that no Builder showed (one the system
            // re-creates) binds from and calls back into, replacing any earlier one.
            builder = this
        }
    }

    class Builder {
        internal var onCancel: (() -> Unit)? = null
        internal var onConfirm: (() -> Unit)? = null
        internal var fragmentManager: FragmentManager? = null
        internal var title: String = "温馨提示"
        internal var content: String = ""
        internal var cancelText: String = "取消"
        internal var confirmText: String = "确定"
        internal var confirmColor: Int = -1

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setOnCancel(onCancel: () -> Unit): Builder {
            this.onCancel = onCancel
            return this
        }

        fun setConfirmText(confirmText: String): Builder {
            this.confirmText = confirmText
            return this
        }

        fun setOnConfirm(onConfirm: () -> Unit): Builder {
            this.onConfirm = onConfirm
            return this
        }

        fun show(): TipDialog {
            return TipDialog().also {
                // The dialog takes three quarters of the width; fragmentManager may still be null
                // if the Builder was not made by create().
                it.widthRatio = 0.75
                it.builder = this
                it.show(fragmentManager, null)
            }
        }
    }

    override fun getLayoutName(): String = "gamehelper_tip_dialog"

    override fun bindViews() = contentView.run {
        val cancelView = "cancel".findWidget(this) as TextView
        val confirmView = "confirm".findWidget(this) as TextView
        // Texts and callbacks come from the Builder that showed this dialog, whatever create()
        // ran since.
        val data = builder
        ("content".findWidget(this) as TextView).text = data.content
        ("tip".findWidget(this) as TextView).text = data.title
        cancelView.text = data.cancelText
        confirmView.text = data.confirmText
        // -1 is the sentinel for "keep the layout's colour"; nothing in Builder sets confirmColor,
        // so by default the text colour is left alone.
        if (data.confirmColor != -1) {
            confirmView.setTextColor(data.confirmColor)
        }
        cancelView.setOnClickListener { onCancelClick(it) }
        confirmView.setOnClickListener { onConfirmClick(it) }
    }

    private fun onCancelClick(view: View) {
        builder.onCancel?.invoke()
        // Dismisses even if state is already saved, so a tap after the activity stops does not
        // throw; the callback runs first.
        this.dismissAllowingStateLoss()
    }

    private fun onConfirmClick(view: View) {
        builder.onConfirm?.invoke()
        this.dismissAllowingStateLoss()
    }

}
