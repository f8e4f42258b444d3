/*
 * Public fields, code and message, copied from a login Result.
 */
package com.valnonor.sdk.domain;

public class LoginErrorMsg {
    public int code;
    public String msg;
}
