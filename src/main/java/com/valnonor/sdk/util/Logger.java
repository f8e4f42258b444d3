package com.valnonor.sdk.util;

public class Logger {
    private static final String TAG = "game_sdk";

    public static void msg(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
