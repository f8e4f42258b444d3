/*
 * Shows a confirm/cancel warning that a plan's resolution does not fit the device, with title and
 * body picked by the shared companion mode and part of the body highlighted in red. Confirm runs
 * the static onConfirm callback and then dismisses; cancel only dismisses.
 */
package com.cydator.dialog

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.cydator.base.BaseDialog
import com.cydator.ui.ViewUtils

class ResolutionTipDialog : BaseDialog() {
    /**
     * mode and onConfirm live in the companion, so every instance shares them, and they must be
     * set before the dialog binds its views.
     */
    companion object {
        const val MODE_CONFLICT = 0      // 保存方案时的提示

        var mode = MODE_CONFLICT
        
        var onConfirm: (() -> Unit)? = null
    }

    override fun getLayoutName(): String = "gamehelper_simulate_click_resolution_tip_dialog"

    override fun bindViews() {
        ViewUtils.findWidget("gamehelper_simulate_click_resolution_tip_cancel",contentView).setOnClickListener { dismissAllowingStateLoss() }

        ViewUtils.findWidget("gamehelper_simulate_click_resolution_tip_confirm",contentView).setOnClickListener {
            onConfirm?.invoke()
            dismissAllowingStateLoss()
        }

        var contentSpannableString: SpannableString
        val highlightColor: ForegroundColorSpan
        
        // Only MODE_CONFLICT is defined; any other value takes the else branch, whose text asks
        // about continuing to run instead of saving.
        if (mode == MODE_CONFLICT) {
            (ViewUtils.findWidget("gamehelper_simulate_click_resolution_tip",contentView) as TextView).text = "方案保存提示"
            val contentText = "该方案分辨率与“设备不适配”，可能出现点位偏移，是否继续保存？"
            contentSpannableString = SpannableString(contentText)
            highlightColor = ForegroundColorSpan(Color.parseColor("#FFFF3141"))
        } else {
            (ViewUtils.findWidget("gamehelper_simulate_click_resolution_tip",contentView) as TextView).text = "方案不适配提示"
            val contentText = "该方案分辨率与“设备不适配”，可能出现点位偏移，是否继续运行？"
            contentSpannableString = SpannableString(contentText)
            highlightColor = ForegroundColorSpan(Color.parseColor("#FFFF3141"))
        }

        // Both texts share the same opening, so indices 7 to 14 (end exclusive) cover “设备不适配”
        // including its quote marks in either mode.
        contentSpannableString.setSpan(highlightColor, 7, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        (ViewUtils.findWidget("gamehelper_simulate_click_resolution_tip_content",contentView) as TextView).text = contentSpannableString
    }
}
