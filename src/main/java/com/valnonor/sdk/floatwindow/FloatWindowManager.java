package com.valnonor.sdk.floatwindow;

import android.app.Activity;

import com.valnonor.sdk.domain.OnLogoutListener;

/** The SDK's float icon; tapping it opens FloatHomePage. (API fixed; bodies are filled by the float-pages work.) */
public class FloatWindowManager {
    /** The game's logout listener, handed over by ValnonorSDKManager.showFloatView. */
    public static OnLogoutListener logoutCallback;

    /** Shows the float icon over the activity. */
    public static void show(Activity activity) {
    }

    /** Hides the float icon. */
    public static void hide() {
    }

    /** Ends the session: removes the float icon and any open page. */
    public static void logout() {
    }

    public static boolean isMessageEnabled() {
        return false;
    }

    public static void setMessageEnabled(boolean enabled) {
    }
}
