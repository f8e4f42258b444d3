/*
 * Keeps one process-wide SDK entry point that game code calls for login, switching users, payment,
 * role reporting, logout, the floating button and exit. The first construction copies the host
 * activity into static fields and fills ValnonorSDKAppService's game id, key, channel code and
 * device info from metadata. Login, switch-user and payment only start an SDK activity with an
 * intent. Logout paths reset the shared login flags in ValnonorSDKAppService and destroy the
 * floating button. The notifier fields are stored here for other SDK classes to fetch through the
 * getters and call.
 */
package com.rallabex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.mt.w.ChannelManager;
import com.rallabex.sdk.domain.ExitNotifier;
import com.rallabex.sdk.domain.LoginNotifier;
import com.rallabex.sdk.domain.LogoutNotifier;
import com.rallabex.sdk.domain.OrderInfo;
import com.rallabex.sdk.domain.PayNotifier;
import com.rallabex.sdk.domain.RoleInfo;
import com.rallabex.sdk.domain.SwitchUserNotifier;
import com.rallabex.sdk.ui.ChargeActivity;
import com.rallabex.sdk.ui.CustomDialog;
import com.rallabex.sdk.ui.LoginActivity;
import com.rallabex.sdk.util.HttpUrl;
import com.rallabex.sdk.util.SdkApi;
import com.rallabex.sdk.util.SdkUtils;
import com.rallabex.sdk.window.FloatingButton;

import java.util.List;

public class ValnonorSDKManager {

    /**
     * Set only by the constructor, so it is always the activity given to the first getInstance
     * call; switchUser, logout, showWindow and exit all use it.
     */
    private static Activity activity;

    private static ValnonorSDKManager INSTANCE;
    private LoginNotifier loginNotifier;
    private PayNotifier payNotifier;
    private LogoutNotifier logoutNotifier;
    private ExitNotifier exitNotifier;
    private SwitchUserNotifier switchUserNotifier;

    /**
     * Both static fields are assigned before init, because init reads activity for the metadata,
     * channel and device lookups.
     */
    private ValnonorSDKManager(Activity activity) {
        ValnonorSDKManager.activity = activity;
        ValnonorSDKAppService.context = activity;
        Log.e("ValnonorSDKManager: ", "当前是否为主线程：" + (Looper.getMainLooper().getThread() == Thread.currentThread()));
        init();
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their activity
     * argument.
     */
    public static ValnonorSDKManager getInstance(Activity activity) {
        if (INSTANCE == null) {
            synchronized (ValnonorSDKManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ValnonorSDKManager(activity);
                }
            }

        }
        return INSTANCE;
    }

    /**
     * 参数初始化
     */
    private void init() {
        // init needs at least two entries here: entry 0 fills both gameKey and gameId, and entry 1
        // sets the debug switch. For example ["123", "1"] gives gameId "123", gameKey "123" and
        // HttpUrl.DEBUG true.
        List<String> metaData = ChannelManager.getMetaData(activity,"Wlhsdk_GameId","WAN_DEBUG");
        ValnonorSDKAppService.channelCode = ChannelManager.getInfo(activity,"cps001");
        ValnonorSDKAppService.gameKey = metaData.get(0);
        ValnonorSDKAppService.gameId = metaData.get(0);
        // Comparing from the "1" literal keeps a null entry from throwing; any value other than
        // exactly "1" leaves debug off.
        HttpUrl.DEBUG = "1".equals(metaData.get(1));
        ValnonorSDKAppService.deviceMsg = SdkUtils.getDeviceMsg(activity);
    }

    /**
     * Lifecycle hook with no effect; onResume and onNewIntent below are the same.
     */
    public void onCreate(Activity activity) {
    }

    /**
     * 登录功能
     *
     * @param activity 当前宿主activity
     */
    public void login(Activity activity) {
        login(activity, false);
    }

    /**
     * 切换用户功能
     */
    public void switchUser() {
        // Uses the activity stored at construction, not one from the caller.
        login(activity, true);
    }


    /**
     * 支付功能
     *
     * @param orderInfo 订单信息
     */
    public void pay(Activity activity, OrderInfo orderInfo) {
        Intent intent = new Intent(activity, ChargeActivity.class);
        // OrderInfo is Serializable, which lets it travel as an intent extra under the key
        // "orderInfo".
        intent.putExtra("orderInfo", orderInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    /**
     * 角色信息上报
     *
     * @param roleInfo   角色信息
     * @param isCreate   是否创建
     */
    public void setRoleInfo(RoleInfo roleInfo, boolean isCreate) {
        SdkApi.getInstance().reportRole(roleInfo, isCreate);
    }

    /**
     * 执行登出操作
     */
    public void logout() {
        // Clears the session without calling logoutNotifier; logoutAndNotify is the variant that notifies.
        ValnonorSDKAppService.loggedIn = false;
        ValnonorSDKAppService.loggedInUser = "";
        // Unlike logoutAndNotify, no logout callback runs here.
        FloatingButton.getInstance(activity).destroy();
    }

    /**
     * 检测当前窗口状态，并设置显示
     */
    public void showWindow() {
        // loggedIn is checked when the call is made, not when the delayed task runs, so a logout
        // inside the 500 ms delay still lets the button show.
        if (ValnonorSDKAppService.loggedIn) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingButton.getInstance(activity).show();
                }
            }, 500);
        }
    }


    /**
     * 检测当前窗口状态，并设置显示
     */
    public void showFloatView(Activity activity) {
        // Same as showWindow except that the button is fetched for the activity passed in rather
        // than the stored one.
        if (ValnonorSDKAppService.loggedIn) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatingButton.getInstance(activity).show();
                }
            }, 500);
        }
    }

    /**
     * 游戏退出接口
     */
    public void exit() {
        CustomDialog dialog = new CustomDialog(activity).setLayoutByName("wansdk_dialog_exit");
        dialog.setClickListener("btn_exit", new CustomDialog.OnDialogClickListener() {
            @Override
            public void onClick(CustomDialog dialog, View view) {
                // The exit notifier runs before System.exit so the host can save state; nothing
                // after System.exit runs.
                if (exitNotifier != null) {
                    exitNotifier.onExit();
                }
                //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前，
                //System.exit(0)执行完毕后，程序就终止了，
                //其后如果还有代码的话，不会去执行了,正常退出
                System.exit(0);
            }
        });
        dialog.show();
    }

    /**
     * 执行登出操作并回调登出监听
     */
    public void logoutAndNotify() {
        ValnonorSDKAppService.loggedIn = false;
        ValnonorSDKAppService.loggedInUser = "";
        FloatingButton.getInstance(activity).destroy();
        // A null notifier is skipped, so logging out works with no listener set.
        if (logoutNotifier != null) {
            logoutNotifier.onSuccess();
        }
    }

    public void onResume(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    /**
     * 设置登录监听
     *
     * @param loginNotifier 登录回调实例
     */
    public void setLoginNotifier(LoginNotifier loginNotifier) {
        Log.e("wsdk", "给miniSDK设置回调");
        this.loginNotifier = loginNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    /**
     * 设置支付监听
     *
     * @param payNotifier 支付回调实例
     */
    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    public SwitchUserNotifier getSwitchUserNotifier() {
        return switchUserNotifier;
    }

    public void setSwitchUserNotifier(SwitchUserNotifier switchUserNotifier) {
        this.switchUserNotifier = switchUserNotifier;
    }

    /**
     * 登录功能
     *
     * @param activity 当前宿主activity
     * @param switchUser 是否切换用户（false：登录，true：切换）
     */
    private void login(Activity activity, boolean switchUser) {
        // Both login and switchUser end here; LoginActivity gets the choice as the boolean extra
        // "switchUser".
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("switchUser", switchUser);
        activity.startActivity(intent);
    }


}
