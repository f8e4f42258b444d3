/*
 * User-centre panel built on BaseWindow. It shows the logged-in user name and offers logout and
 * account switch, and each of these is followed by a close request to the listener, which
 * FloatWindowManager uses to remove the window.
 */
package com.rallabex.sdk.window;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.ValnonorSDKAppService;
import com.rallabex.sdk.ValnonorSDKManager;

public class UserCenterWindow extends BaseWindow {
    public final CloseListener listener;
    public TextView tvUsername;
    public UserCenterWindow(Activity activity, CloseListener listener) {
        super(activity);
        // Assigned after super(), so listener is still null while initViews runs; the click
        // handlers read it only when a click happens.
        this.listener = listener;
    }

    @Override
    public String getLayoutName() {
        return "wansdk_window";
    }

    @Override
    public void initViews() {
        // A tap on the root outside the inner panel closes the window.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // The empty handler consumes taps inside the panel so they do not reach the root's close
        // handler.
        findViewByName("ll_window").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //其他点击事件,或者空事件
            }
        });
        findViewByName("btn_logout").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValnonorSDKManager.getInstance(activity).logoutAndNotify();
                notifyClose();
            }
        });
        findViewByName("btn_change").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValnonorSDKManager.getInstance(activity).switchUser();
                notifyClose();
            }
        });
        tvUsername = findViewByName("tv_username");
        // The name is read once, when the window is built.
        tvUsername.setText("登录用户：" + ValnonorSDKAppService.userName);
    }

    public void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public interface CloseListener {
        void onClose();
    }
}
