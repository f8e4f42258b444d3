/*
 * Offers two ways to start simulated clicking, a record bar or the normal float bar, above a
 * preview WebView. Each choice marks the dismissal as user-driven, dismisses the dialog, and shows
 * its bar if it is not already shown. onDismiss then runs the shared callback only for such
 * dismissals. The WebView is cached behind a weak reference in ViewUtils so later dialogs can
 * reuse it: it is detached from any old parent before being added, and removed from the container
 * on dismiss.
 */
package com.cydator.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.cydator.base.BaseDialog
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.floatview.GmFloatBar
import com.cydator.sdk.feature.floatview.GmSimulateClickRecordFloatBar
import com.cydator.ui.ViewUtils
import com.cydator.floatbar.ActivityUtils
import java.lang.ref.WeakReference

class SimulateClickTypeDialog : BaseDialog() {
    /**
     * Set only by the two option clicks, so a dismissal by back press or outside touch skips
     * onDismissCallback.
     */
    var dismissedByAction = false
    var container: FrameLayout? = null

    companion object {
        var onDismissCallback: (() -> Unit)? = null

        var boxViewListener: GmtBoxViewListener? = null

        /**
         * Sets the height to 61.75% of the measured width, so a view 1000 px wide becomes 617 px
         * tall.
         */
        fun adjustAspectHeight(view: View) {
            val width = view.measuredWidth
            val lp = view.layoutParams
            lp.height = (width * 0.6175).toInt()
            view.layoutParams = lp
        }

        @SuppressLint("ClickableViewAccessibility")
        fun consumeTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    override fun getLayoutName(): String = "gamehelper_simulate_click_type_dialog"

    override fun bindViews() {
        ViewUtils.setOnClick(ViewUtils.findWidget("gamehelper_simulat_click_type_record",contentView)) {
                dismissedByAction = true
                dismissAllowingStateLoss()

                if (!ActivityUtils.isRecordBarShown(activity)) {
                    GmSimulateClickRecordFloatBar.show(activity)
                }
            }

        ViewUtils.setOnClick(ViewUtils.findWidget("gamehelper_simulat_click_type_normal",contentView)) {
                dismissedByAction = true
                dismissAllowingStateLoss()
                if (!ActivityUtils.isFloatBarShown(activity)) {
                    // 显示悬浮窗
                    if (!ActivityUtils.floatBars.containsKey(activity.javaClass.name)) {
                        GmFloatBar.show(
                            activity,
                            boxViewListener,
                            true,
                            null
                        )
                    }
                }
            }

        val guideLl = ViewUtils.findWidget("gamehelper_simulat_click_guide_ll",contentView)
        // Posted so it runs after layout, when measuredWidth is no longer 0.
        guideLl.post {
            adjustAspectHeight(guideLl)
        }

        container = ViewUtils.findWidget("gamehelper_simulat_click_guide_container",contentView) as FrameLayout


        if(container == null) {
            return
        }

        // Reuses the cached WebView while the weak reference still holds it; otherwise
        // createWebView builds a new one and refreshes the cache.
        val cacheWebView = if (ViewUtils.webViewRef != null && ViewUtils.webViewRef?.get() != null) ViewUtils.webViewRef?.get() ?: createWebView(this) else createWebView(this)
        Log.d("devuser", ">>>>>>>>>>>>>>>>>>> cacheWebView "+ViewUtils.webViewRef?.get()+"<cacheWebView>"+cacheWebView)

        (cacheWebView.parent as ViewGroup?)?.removeView(cacheWebView)
        // A view can have only one parent, which is why the reused WebView is removed from its
        // previous container just before this.
        container?.addView(cacheWebView)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        if (dismissedByAction){
            onDismissCallback?.invoke()
        }
        // Detaching the WebView on every dismiss frees it for the next dialog to reuse.
        container?.removeAllViews()
    }

    /**
     * Builds the preview with this dialog's activity as context and loads the fixed preview page.
     * It stores only a weak reference, so the cached view can be lost once no container holds it.
     */
    fun createWebView(simulateClickTypeDialog: SimulateClickTypeDialog): WebView {
        val cacheWebView = WebView(simulateClickTypeDialog.activity).apply {
            loadUrl("https://cdn.example/gspeed/c/click_preview/record_mode_3.html")
            @Suppress("DEPRECATION")
            isVerticalScrollBarEnabled = false
            setOnTouchListener { v, event -> consumeTouch(v, event) }
        }

        ViewUtils.webViewRef = WeakReference(cacheWebView)

        return cacheWebView

    }
}
