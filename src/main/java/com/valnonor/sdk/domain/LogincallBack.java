/*
 * Login result: the username and login time copied from the mini SDK.
 */
package com.valnonor.sdk.domain;

public class LogincallBack {
    public String username;
    public long logintime;
}
