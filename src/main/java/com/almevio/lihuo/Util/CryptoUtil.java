package com.almevio.lihuo.Util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The codec of every request body and answer between SdkHttpClient and the server: the UTF-8 bytes of the
 * text as Base64 (no line breaks). decrypt undoes encrypt.
 */
public class CryptoUtil {

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
