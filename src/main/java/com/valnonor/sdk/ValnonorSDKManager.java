package com.valnonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.almevio.stub.douyin.AttributionSdk;
import com.rallabex.sdk.domain.LoginCallback;
import com.rallabex.sdk.domain.LoginNotifier;
import com.rallabex.sdk.domain.OrderInfo;
import com.rallabex.sdk.domain.PayNotifier;
import com.rallabex.sdk.domain.Result;
import com.rallabex.sdk.domain.RoleInfo;
import com.valnonor.sdk.dialog.PrivacyDialog;
import com.valnonor.sdk.dialog.WaitConfirmationDialog;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnInstanceLinstener;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.util.UConstants;

import org.json.JSONObject;

/**
 * The SDK's manager as WsdkManger drives it. Start-up asks for privacy consent on a first run (PrivacyDialog), then
 * reports InstanceSuccess. Login, register, real name, pay and exit are the mini SDK's screens
 * (com.rallabex.sdk.ValnonorSDKManager); the float icon and its pages are this SDK's own (FloatWindowManager).
 */
public class ValnonorSDKManager {
    /**
     * All three are static, so the last getInstance with a listener decides the activity every
     * method uses.
     */
    private static ValnonorSDKManager instance;
    private static Activity activity;
    private static OnInstanceLinstener instanceListener;

    private ValnonorSDKManager() {
    }

    /**
     * With a listener this starts the SDK: PrivacyDialog on a first run (user_setting/isprivacy), start-up once
     * consent is given; when it was given before, once this has returned (posted to the main thread), so the caller
     * holds the manager by InstanceSuccess. It also loads the quick-login switch (user_setting/isquicklogin). Without
     * one it only returns the manager.
     */
    public static ValnonorSDKManager getInstance(Activity activity, OnInstanceLinstener listener) {
        if (instance == null) {
            instance = new ValnonorSDKManager();
        }
        // Without a listener nothing is stored, so activity stays what the last start-up set.
        if (listener != null) {
            ValnonorSDKManager.activity = activity;
            instanceListener = listener;
            SharedPreferences settings = activity.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
            ValnonorSDKAppService.isQuickLogin = settings.getBoolean("isquicklogin", false);
            // isprivacy defaults to true, so a fresh install shows the dialog.
            if (settings.getBoolean("isprivacy", true)) {
                new PrivacyDialog(activity, listener).show();
            } else {
                // Posted rather than run now, so the listener never fires inside getInstance.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        instance.initDouyin();
                        // onRequestPermissionsResult reads none of its arguments, so any values
                        // do.
                        onRequestPermissionsResult(1, null, null);
                    }
                });
            }
        }
        return instance;
    }

    /** Carries start-up on after consent: the mini SDK, the session state and the service, then InstanceSuccess. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Created first, as the next two lines copy its gameId and channelCode.
        com.rallabex.sdk.ValnonorSDKManager.getInstance(activity);
        ValnonorSDKAppService.gameId = com.rallabex.sdk.ValnonorSDKAppService.gameId;
        ValnonorSDKAppService.agentId = com.rallabex.sdk.ValnonorSDKAppService.channelCode;
        activity.startService(new Intent(activity, ValnonorSDKAppService.class));
        // Precondition: a getInstance with a listener ran first; otherwise activity and
        // instanceListener are null here.
        instanceListener.InstanceSuccess();
    }

    public void initDouyin() {
        AttributionSdk.init(activity);
    }

    /** The mini SDK's login screen; its result goes to the listener. */
    public void showLogin(Activity activity, final OnLoginListener listener) {
        // Uses this method's activity argument, whereas showPay uses the stored one.
        com.rallabex.sdk.ValnonorSDKManager mini = com.rallabex.sdk.ValnonorSDKManager.getInstance(activity);
        // Replaced on every call, so only the latest listener hears the result.
        mini.setLoginNotifier(new LoginNotifier() {
            @Override
            public void onLoginSuccess(LoginCallback loginCallback) {
                LogincallBack logincallBack = new LogincallBack();
                logincallBack.username = loginCallback.username;
                logincallBack.logintime = loginCallback.loginTime;
                ValnonorSDKAppService.userInfo.username = loginCallback.username;
                ValnonorSDKAppService.userInfo.trumpetusername = loginCallback.username;
                ValnonorSDKAppService.isLoggedIn = true;
                ValnonorSDKAppService.isLoggedOut = false;
                listener.loginSuccess(logincallBack);
            }

            @Override
            public void onLoginError(Result error) {
                LoginErrorMsg errorMsg = new LoginErrorMsg();
                errorMsg.code = error.getCode();
                errorMsg.msg = error.getMessage();
                listener.loginError(errorMsg);
            }
        });
        mini.login(activity);
    }

    /**
     * The mini SDK's pay screen for the server's order (carried as the order's attach); its result goes to the listener.
     * The game's activity shows the wait-for-payment dialog under it, one at a time.
     */
    public void showPay(Context context, String roleId, String amount, String serverId, String goodsName, String goodsDesc,
                        String orderId, final OnPaymentListener listener) {
        // Reset before the pay starts, so a payStatus of 1 only ever refers to this payment.
        ValnonorSDKAppService.payStatus = 0;
        // Not cleared here; the dialog has to clear it, or no later pay shows one.
        if (!ValnonorSDKAppService.waitDialogShowing) {
            ValnonorSDKAppService.waitDialogShowing = true;
            new WaitConfirmationDialog(activity).show();
        }
        com.rallabex.sdk.ValnonorSDKManager mini = com.rallabex.sdk.ValnonorSDKManager.getInstance(activity);
        mini.setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderID, String money, String extraStr) {
                PaymentCallbackInfo info = new PaymentCallbackInfo();
                info.orderId = orderID;
                info.money = money;
                info.msg = extraStr;
                ValnonorSDKAppService.payStatus = 1;
                listener.paymentSuccess(info);
            }

            @Override
            public void onFailed(String errorCode, String errorStr) {
                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                // errorCode is not passed on; only the text reaches the listener.
                errorMsg.msg = errorStr;
                listener.paymentError(errorMsg);
            }
        });
        // orderId is the last argument, the one the mini SDK sends as the attach.
        mini.pay(activity, new OrderInfo(amount, roleId, serverId, goodsName, goodsDesc, "", orderId));
    }

    /** Reports the role through the mini SDK and keeps it where the GM pages read it. */
    public void setRoleDate(Context context, String roleId, String roleName, String roleLevel, String serverId,
                            String serverName, JSONObject ext) {
        // Keeps no level or ext; only the id, the name and the server reach the GM pages.
        UConstants.ROLE = new UConstants.Role(roleId, roleName, serverId, serverName);
        com.rallabex.sdk.ValnonorSDKManager.getInstance(activity)
                .setRoleInfo(new RoleInfo(roleId, roleName, roleLevel, serverId, serverName, ext.toString()), false);
    }

    /** Shows the float icon; its pages' switch-account reports to the listener. */
    public void showFloatView(OnLogoutListener listener) {
        // Set before show, so the float's pages have the listener from their first tap.
        FloatWindowManager.logoutCallback = listener;
        FloatWindowManager.show(activity);
    }

    /** Logs out of the mini SDK and removes the float. */
    public void recycle() {
        // The flags change after the mini SDK's logout call, and the float is removed last.
        com.rallabex.sdk.ValnonorSDKManager.getInstance(activity).logout();
        ValnonorSDKAppService.isLoggedIn = false;
        ValnonorSDKAppService.isLoggedOut = true;
        FloatWindowManager.logout();
    }

    /** The mini SDK's exit dialog. */
    public void showdialog() {
        com.rallabex.sdk.ValnonorSDKManager.getInstance(activity).exit();
    }

    public void ReStartServer() {
        Intent intent = new Intent(activity, ValnonorSDKAppService.class);
        // Stopped then started so a new instance runs; the session state survives, as it lives in
        // statics, not in the instance.
        activity.stopService(intent);
        activity.startService(intent);
    }
}
