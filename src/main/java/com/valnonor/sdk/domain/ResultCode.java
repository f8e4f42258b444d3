package com.valnonor.sdk.domain;

/** Server answer, parsed with Gson: code 1 on success, data the message. */
public class ResultCode {
    /**
     * Gson fills these public fields directly. code is 0 if its key is absent.
     */
    public int code;
    public String data;
}
