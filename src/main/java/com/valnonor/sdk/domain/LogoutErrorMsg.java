/*
 * Carries only the message text of a failed logout.
 */
package com.valnonor.sdk.domain;

public class LogoutErrorMsg {
    public String msg;
}
