/*
 * Immutable error holding a numeric code and a message, both fixed by the constructor and only
 * read afterwards.
 */
package com.rallabex.sdk.domain;

/**
 * Error handed to LoginNotifier.onLoginError.
 */
public class Result {
    private final int code;
    private final String message;

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
