/*
 * A red, translucent 48dp square view with window layout params for adding it to a WindowManager.
 * The shared overlayPermission flag is read at construction and decides both the window type and
 * which context supplies the window manager. It must therefore be set before a bar is built, and
 * changing it later does not alter existing bars.
 */
package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/**
 * The screen-record float bar: over every app when overlayPermission, else in the activity's window.
 * It holds no controls: a plain square placeholder.
 */
class GmRecordFloatBar(activity: Activity) : FrameLayout(activity) {

    companion object {
        var activityRef: WeakReference<Activity>? = null
        var overlayPermission: Boolean = false
    }

    val windowManager: WindowManager =
        (if (overlayPermission) activity.applicationContext else activity).getSystemService(Context.WINDOW_SERVICE) as WindowManager

    init {
        setBackgroundColor(Color.argb(200, 244, 67, 54))
    }

    /**
     * Converts 48dp to pixels: at density 2.0 this is 96.
     */
    private val size = (48 * activity.resources.displayMetrics.density).toInt()

    val params = WindowManager.LayoutParams(
        size,
        size,
        if (!overlayPermission) WindowManager.LayoutParams.TYPE_APPLICATION
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.START or Gravity.TOP }
}
