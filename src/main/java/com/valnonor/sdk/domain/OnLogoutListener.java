/*
 * Two outcomes of a logout: the username on success, or a message on failure.
 */
package com.valnonor.sdk.domain;

public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack logoutcallBack);

    void logoutError(LogoutErrorMsg errorMsg);
}
