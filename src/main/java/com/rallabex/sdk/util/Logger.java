/*
 * Logs to the Android error log under one tag, only while HttpUrl.DEBUG is true; since LEVEL
 * equals E, the level check always passes.
 */
package com.rallabex.sdk.util;

public class Logger {
    private static final String TAG = "game_sdk";

    private static final int V = 0;
    private static final int I = 2;
    private static final int D = 1;
    private static final int W = 3;
    private static final int E = 4;

    private static final int LEVEL = E;

    public static void msg(String msg) {
        if (HttpUrl.DEBUG && E >= LEVEL) {
            android.util.Log.e(TAG, msg);
        }
    }
}
