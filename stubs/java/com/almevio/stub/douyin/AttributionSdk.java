package com.almevio.stub.douyin;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the Douyin attribution SDK that ValnonorSDKManager.initDouyin starts once the user has agreed
 * to the privacy terms (no registry serves it). It reports nothing anywhere; it only logs that it was started.
 */
public final class AttributionSdk {
    private AttributionSdk() {
    }

    public static void init(Context context) {
        Log.i("AttributionSdk", "stand-in started for " + context.getPackageName());
    }
}
