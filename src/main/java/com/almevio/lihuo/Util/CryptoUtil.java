package com.almevio.lihuo.Util;

import com.rallabex.sdk.util.Codec;

/**
 * The codec of every request body and answer between SdkHttpClient and the server: the mini SDK's Codec (the UTF-8
 * bytes of the text as Base64, no line breaks). decrypt undoes encrypt.
 */
public class CryptoUtil {

    /**
     * "ab" becomes "YWI=": two bytes are padded out to four Base64 characters.
     */
    public static String encrypt(String text) {
        return Codec.encode(text);
    }

    public static String decrypt(String text) {
        return Codec.decode(text);
    }
}
