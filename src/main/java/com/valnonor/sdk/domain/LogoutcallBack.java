/*
 * Carries the username of the account that a logout reports.
 */
package com.valnonor.sdk.domain;

public class LogoutcallBack {
    public String username;
}
