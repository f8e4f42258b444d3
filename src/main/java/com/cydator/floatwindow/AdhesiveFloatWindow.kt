/*
 * An overlay window is built from GmLifecycleUtils.application, so the helper must be initialised
 * before one is created. Its root holds containerFl, and addContentView puts the content view
 * there. The window manager only gets the view on the first setPosition, which also registers the
 * configuration-change receiver. Later calls move the window with updateViewLayout. Gravity
 * START|TOP makes x and y offsets from the top-left corner. FLAG_NOT_FOCUSABLE leaves key input to
 * the windows behind it.
 */
package com.cydator.floatwindow

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.cydator.animation.FloatWindowListener
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.LayoutListenerAdapter

/**
 * The small window: an overlay window holding a content view (the game view) at a given position.
 */
class AdhesiveFloatWindow(val listener: FloatWindowListener) {

    /** The window's root; tells its layout listener when it has been laid out. */
    class FloatRootView(context: Context) : FrameLayout(context) {
        private var layoutListener: LayoutListenerAdapter? = null

        fun setLayoutListener(listener: LayoutListenerAdapter) {
            layoutListener = listener
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            // Fires after every layout pass, not just the first one.
            layoutListener?.onLayout()
        }
    }

    val context: Context = GmLifecycleUtils.application
    val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val view = FloatRootView(context)
    val containerFl = FrameLayout(context)
    /** The content view's own layout params, given back when it leaves the window. */
    var contentLayoutParams: ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    val handler = Handler(Looper.getMainLooper())
    val slideAnimator: Animator = ValueAnimator.ofFloat(0f, 1f)
    private val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.START or Gravity.TOP }
    val configChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // updateViewLayout throws for a view that is not attached, so the params are only
            // applied again while the window is shown.
            if (view.parent != null) windowManager.updateViewLayout(view, params)
        }
    }

    init {
        view.addView(containerFl)
    }

    fun addContentView(content: View) {
        // The params are kept only when the content already has some. A view with none leaves the
        // earlier value, or the MATCH_PARENT default.
        content.layoutParams?.let { contentLayoutParams = it }
        val metrics = context.resources.displayMetrics
        // The content gets a third of the screen each way, e.g. 360 by 780 px on a 1080 by 2340
        // screen.
        containerFl.addView(content, FrameLayout.LayoutParams(metrics.widthPixels / 3, metrics.heightPixels / 3))
    }

    fun setPosition(x: Int, y: Int) {
        params.x = x
        params.y = y
        // The view is added and the receiver registered only on the first call.
        if (view.parent == null) {
            windowManager.addView(view, params)
            context.registerReceiver(configChangeReceiver, IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED))
        } else {
            windowManager.updateViewLayout(view, params)
        }
    }
}
