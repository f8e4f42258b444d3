/*
 * A chooser dialog with five buttons, each wired in bindViews to a private handler in the
 * companion object. Four of the handlers read the shared static listener, cast it to
 * FloatViewListenerImpl, and start an action with that listener's config and Activity context.
 * Every handler then dismisses the dialog, whether or not listener is set.
 */
package com.cydator.dialog

import android.app.Activity
import android.view.View
import com.cydator.action.ActionLauncher
import com.cydator.action.SlideLauncher
import com.cydator.listener.FloatViewListener
import com.cydator.sdk.feature.floatview.FloatViewListenerImpl
import com.cydator.ui.ViewUtils
import com.cydator.base.BaseDialog

class ClickTypeDialog : BaseDialog() {
    companion object {
        /**
         * Static and shared by every instance, so it must be set before a button is pressed. A
         * listener of any other FloatViewListenerImpl type makes the cast in the handlers throw
         * ClassCastException.
         */
        var listener: FloatViewListener? = null
        private fun onSingleClick(dialog: ClickTypeDialog, view: View) {
            listener?.let {
                val impl = it as FloatViewListenerImpl
                // Single tap passes 1 to ActionLauncher and double tap passes 2. Otherwise the two
                // handlers are identical.
                ActionLauncher.launch(impl.config, impl.context as Activity, 1)
            }
            dialog.dismissAllowingStateLoss()
        }

        private fun onDoubleClick(dialog: ClickTypeDialog, view: View) {
            listener?.let {
                val impl = it as FloatViewListenerImpl
                ActionLauncher.launch(impl.config, impl.context as Activity, 2)
            }
            dialog.dismissAllowingStateLoss()
        }

        private fun onLongPressClick(dialog: ClickTypeDialog, view: View) {
            listener?.let {
                val impl = it as FloatViewListenerImpl
                // SetTimeDialog takes its config through a static field, so it is assigned before
                // the dialog is created and shown.
                SetTimeDialog.config = impl.config
                val setTimeDialog = SetTimeDialog()
                setTimeDialog.widthRatio = 0.75
                // The dialog is shown on the Activity's framework fragmentManager, so the context
                // must be an Activity.
                val fm = (impl.context as Activity).fragmentManager
                setTimeDialog.show(fm, "LongPressDialog")
            }
            dialog.dismissAllowingStateLoss()
        }

        private fun onSlideClick(dialog: ClickTypeDialog, view: View) {
            listener?.let {
                val impl = it as FloatViewListenerImpl
                SlideLauncher.launch(impl.config, impl.context as Activity)
            }
            dialog.dismissAllowingStateLoss()
        }

        private fun onCancelClick(dialog: ClickTypeDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }

    }

    override fun getLayoutName(): String {
        return "gamehelper_click_type_dialog"
    }

    override fun bindViews() {
        // Buttons are looked up by resource name in contentView, so these names must match the
        // layout named by getLayoutName.
        ViewUtils.findWidget("single", contentView).setOnClickListener { view ->
            onSingleClick(this, view)
        }
        ViewUtils.findWidget("double_click", contentView).setOnClickListener { view ->
            onDoubleClick(this, view)
        }
        ViewUtils.findWidget("long_click", contentView).setOnClickListener { view ->
            onLongPressClick(this, view)
        }
        ViewUtils.findWidget("slide_click", contentView).setOnClickListener { view ->
            onSlideClick(this, view)
        }
        ViewUtils.findWidget("cancel", contentView).setOnClickListener { view ->
            onCancelClick(this, view)
        }
    }
}
