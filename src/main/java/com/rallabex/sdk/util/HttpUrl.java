/*
 * Holds the debug switch and the server addresses. Each endpoint is built by appending a path to
 * URL_BASE, so changing the base moves all of them.
 */
package com.rallabex.sdk.util;

public class HttpUrl {
    /**
     * Mutable at runtime; Logger.msg checks it on every call and prints nothing while it is false.
     */
    public static boolean DEBUG = false;

    public static final String URL_BASE = "https://api.gamesdk.example/sdkmini/";

    public static final String URL_AGREEMENT = URL_BASE + "useragreement.html";
    public static final String URL_PRIVACY = URL_BASE + "privacyagreement.html";

    public static final String URL_LOGIN = URL_BASE + "login/dologin";
    public static final String URL_REGISTER = URL_BASE + "login/register";
    public static final String URL_AUTH = URL_BASE + "Login/idcheck";
    public static final String URL_ROLE_REPORT = URL_BASE + "User/setRole";

    public static final String URL_PAY_WAY = URL_BASE + "Pay/getPayWay";
    public static final String URL_PAY_PTB = URL_BASE + "ttbpay/ttbnew";
    public static final String URL_PAY_WECHAT = URL_BASE + "Wxh5/h5pay";
}
