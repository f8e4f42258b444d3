/*
 * A name-entry dialog used both to save a new rule and to rename an existing one. Callers go
 * through create, which stores the listener, config, id and name in static companion fields.
 * bindViews then reads those fields, so create must run before the dialog is shown. The recordId
 * field picks the mode: empty means save new, non-empty means rename. The result goes back through
 * saveListener.
 */
package com.cydator.dialog

import android.annotation.SuppressLint
import android.app.FragmentManager
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.cydator.listener.SaveListener
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.utils.GmSpaceRuleSpUtils
import com.cydator.ui.ViewUtils

class InputNameDialog : BaseDialogFragment<InputNameDialog>() {

    companion object {
        /**
         * Static state is shared by all instances, so the values from the latest create call win
         * even for a dialog that is already open.
         */
        var saveListener: SaveListener? = null
        var recordConfig = GmSpaceLinkerConfig()
        var recordName = ""
        var recordId = ""
        /**
         * Blank or whitespace-only names are rejected. A non-empty recordId means rename; an empty
         * one means save a new rule from recordConfig's record list.
         */
        private fun onSaveClick(nameView: EditText, dialog: InputNameDialog, view: View) {
            // Leading and trailing spaces are trimmed before the empty check and before saving, so
            // "  a  " is stored as "a".
            val name = nameView.text.trim().toString()
            if (TextUtils.isEmpty(name)) {
                ViewUtils.showToast("请输入脚本名称", dialog.activity)
                return
            }
            if (recordId.isNotEmpty()) {
                saveListener?.onModifyName(name)
            } else {
                // The value returned by GmSpaceRuleSpUtils.saveRule is handed straight to onSave.
                // Nothing is saved if the listener is null.
                saveListener?.onSave(GmSpaceRuleSpUtils.saveRule(name, recordConfig.recordBeanList))
            }
            dialog.dismissAllowingStateLoss()
        }

        private fun onCancelClick(dialog: InputNameDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }

        private fun showKeyboard(dialog: InputNameDialog, view: EditText) {
            // The activity can be null once the fragment is detached. In that case imm is null and
            // no keyboard is requested.
            val imm =
                dialog.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        fun create(
            fragmentManager: FragmentManager,
            config: GmSpaceLinkerConfig,
            recordId: String,
            recordName: String,
            listener: SaveListener
        ): InputNameDialog {
            saveListener = listener
            recordConfig = config
            this.recordId = recordId
            this.recordName = recordName

            // setGravity returns the dialog itself, which lets the builder calls chain.
            val dialog = InputNameDialog().setGravity(Gravity.CENTER)
            dialog.setFragmentManager(fragmentManager)
            dialog.setInputId(ViewUtils.getViewId("et_input"))
            return dialog
        }

        fun create(
            fragmentManager: FragmentManager,
            config: GmSpaceLinkerConfig,
            recordName: String,
            listener: SaveListener
        ): InputNameDialog {
            // Passes an empty recordId, so the dialog opens in save-new mode.
            return create(fragmentManager, config, "", recordName, listener)
        }

    }

    override fun getLayoutName(): String {
        return "gamehelper_click_input_dialog"
    }

    @SuppressLint("ServiceCast")
    override fun bindViews(view: View) {
        val tvTip = ViewUtils.findWidget("et_tip", view) as TextView
        // The tip text follows the same recordId test that onSaveClick uses to choose between
        // rename and save.
        tvTip.text = if (recordId.isEmpty()) {
            "请填写脚本名称"
        } else {
            "修改方案名称"
        }
        val tvCount = ViewUtils.findWidget("et_count", view) as TextView
        val etInput = ViewUtils.findWidget("et_input", view) as EditText
        // The watcher is attached before setText, so the prefilled name updates the counter at
        // once. A 12-character name shows "12/30".
        etInput.addTextChangedListener(CounterTextWatcher(tvCount))
        etInput.setText(recordName)
        etInput.requestFocus()
        // The keyboard request is posted to run 100 ms later, after bindViews has returned and
        // focus has been requested.
        etInput.postDelayed({ showKeyboard(this, etInput) }, 100)
        ViewUtils.findWidget("save_cancel", view)
            .setOnClickListener { view -> onCancelClick(this, view) }
        ViewUtils.findWidget("save_ok", view)
            .setOnClickListener { view -> onSaveClick(etInput, this, view) }
    }

    /**
     * Shows the current length over a fixed 30. It only displays the count and does not limit
     * input.
     */
    class CounterTextWatcher(private val countView: TextView) : TextWatcher {
        @SuppressLint("SetTextI18n")
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Null text counts as 0.
            val total = s?.length ?: 0
            countView.text = "$total/30"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }

    }

}
