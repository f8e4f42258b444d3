package com.rallabex.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of the /sdkmini/ request bodies and answers: the UTF-8 bytes of the JSON text as Base64
 * (no line breaks). Symmetric; the server side uses the same class.
 */
public class Codec {
    public static String encode(String text) {
        // NO_WRAP keeps the result on one line, so it goes into a request body unsplit.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // trim drops a trailing newline or spaces from the answer body before decoding.
        return new String(Base64.decode(text.trim(), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
