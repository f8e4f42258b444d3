package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.sideview.FloatHomePage;
import com.valnonor.sdk.util.MResource;

/** The SDK's float icon; tapping it opens FloatHomePage. */
public class FloatWindowManager {
    /** The game's logout listener, handed over by ValnonorSDKManager.showFloatView. */
    public static OnLogoutListener logoutCallback;
    /**
     * removeIcon goes through this activity's WindowManager, so the activity must still be set
     * when the icon is removed.
     */
    public static Activity activity;
    /** The float icon while it is on screen, else null. */
    public static View floatView;
    /** Push messages are on until the server's message setting says otherwise. */
    public static boolean messageEnabled = true;

    /** Shows the float icon over the activity. */
    public static void show(Activity activity) {
        // With the icon already up on the same activity, adding it again would put a second icon
        // on screen.
        if (floatView != null && FloatWindowManager.activity == activity) return;
        // This runs before activity is replaced, so an icon on an older activity is removed
        // through that activity's WindowManager.
        removeIcon();
        FloatWindowManager.activity = activity;
        floatView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "valnonor_float_icon"), null);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomePage();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the game. NOT_TOUCH_MODAL passes touches outside the
        // icon to the window behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager().addView(floatView, params);
    }

    /** The icon gives way to the home page; when the page closes the icon comes back unless the float was turned off. */
    public static void openHomePage() {
        // logout can null activity while the page is open, so the icon comes back on this captured
        // host.
        final Activity host = activity;
        removeIcon();
        FloatHomePage.show(host, new HamePageMessage() {
            @Override
            public void sendMessage(boolean show) {
                if (ValnonorSDKAppService.isFloatOpen && !ValnonorSDKAppService.isLoggedOut) show(host);
            }
        });
    }

    /** Hides the float icon. */
    public static void hide() {
        removeIcon();
    }

    /** Ends the session: removes the float icon and any open page. */
    public static void logout() {
        // The icon must be removed before activity is cleared, because removeIcon needs the
        // activity to reach the WindowManager.
        removeIcon();
        if (FloatHomePage.instance != null) FloatHomePage.instance.removeViews();
        activity = null;
    }

    public static boolean isMessageEnabled() {
        return messageEnabled;
    }

    public static void setMessageEnabled(boolean enabled) {
        messageEnabled = enabled;
    }

    private static void removeIcon() {
        if (floatView != null && activity != null) windowManager().removeView(floatView);
        floatView = null;
    }

    private static WindowManager windowManager() {
        return (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }
}
