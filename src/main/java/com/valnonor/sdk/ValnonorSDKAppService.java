package com.valnonor.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's session state, kept while the game runs. */
public class ValnonorSDKAppService extends Service {
    /** The logged-in user. */
    public static UserInfo userInfo = new UserInfo();
    public static String gameId;
    public static String agentId;
    public static boolean isFloatOpen = true;
    public static boolean isQuickLogin;
    /**
     * isLoggedIn and isLoggedOut both start false; showLogin sets them true and false, recycle
     * false and true.
     */
    public static boolean isLoggedIn;
    public static boolean isLoggedOut;
    /** 1 once the payment being waited for is reported paid. */
    public static int payStatus;
    /**
     * Set by showPay before it shows WaitConfirmationDialog; until it is cleared, no later pay
     * shows another.
     */
    public static boolean waitDialogShowing;

    public static class UserInfo {
        public String username;
        public String trumpetusername;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable: the service is only started, and its state lives in these statics.
        return null;
    }
}
