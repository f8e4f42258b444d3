/*
 * Shows the user-centre panel as an attached-dialog window over the activity, and removes it when
 * the panel reports a close. Each instance shows one panel, because removing it also drops the
 * window manager.
 */
package com.rallabex.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowManager {
    public Activity activity;
    public WindowManager windowManager;
    public UserCenterWindow userCenter;
    public FloatWindowManager(Activity activity) {
        this.activity = activity;
        initWindowManager();
    }

    public final void initWindowManager() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * After this runs the instance cannot show again, so FloatingButton builds a new manager for
     * each tap.
     */
    public void removeWindow() {
        windowManager.removeView(userCenter.getRootView());
        windowManager = null;
        userCenter = null;
    }

    public void showWindow(int windowType) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        layoutParams.format = PixelFormat.RGBA_8888;
        // Touches outside the panel's bounds pass through to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        userCenter = new UserCenterWindow(activity, new UserCenterWindow.CloseListener() {
            @Override
            public void onClose() {
                removeWindow();
            }
        });
        windowManager.addView(userCenter.getRootView(),layoutParams);
    }

    public void show() {
        showWindow(0);
    }
}
