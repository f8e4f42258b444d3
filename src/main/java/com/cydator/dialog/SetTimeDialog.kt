/*
 * Lets the user pick a duration on a seek bar and, on OK, launches an action with the shared
 * companion config, the host activity, the code 3 and the chosen value in milliseconds. A seek bar
 * listener keeps the label and a one-element array in step, and the OK handler reads that array
 * when tapped.
 */
package com.cydator.dialog

import android.widget.SeekBar
import android.widget.TextView
import com.cydator.action.ActionLauncher
import com.cydator.base.BaseDialog
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.ui.ViewUtils

class SetTimeDialog : BaseDialog() {

    companion object {
        /**
         * Shared by all instances; whatever config is stored here at the moment OK is tapped is
         * the one passed to ActionLauncher.
         */
        var config: GmSpaceLinkerConfig = GmSpaceLinkerConfig()
    }

    override fun getLayoutName(): String = "gamehelper_click_set_time_dialog"


    override fun bindViews() {
        val seekBar: SeekBar = ViewUtils.findWidget("seek_bar",contentView) as SeekBar

        val timeView: TextView = ViewUtils.findWidget("seek_show",contentView) as TextView
        // A one-element array lets the listener and the OK lambda share one mutable value; it
        // starts at the bar's initial progress times 1000, so progress 5 gives 5000.
        val time = longArrayOf(seekBar.progress * 1000L)

        seekBar.setOnSeekBarChangeListener(SeekBarListener(timeView, time))

        val cancel = ViewUtils.findWidget("seek_cancel",contentView)
        cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val ok = ViewUtils.findWidget("seek_ok",contentView)
        ok.setOnClickListener {
            ActionLauncher.launch(
                SetTimeDialog.config,
                activity, 3, time[0]
            )

            dismissAllowingStateLoss()
        }
    }

    /**
     * Each progress step counts as 1000 ms, so progress 12 shows "12000" and stores 12000L.
     */
    class SeekBarListener(private val timeView: TextView, private val time: LongArray) :
        SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            timeView.text = (progress * 1000).toString()
            time[0] = (progress * 1000).toLong()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

}
