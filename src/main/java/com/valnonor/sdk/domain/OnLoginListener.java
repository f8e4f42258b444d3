/*
 * Receives showLogin's outcome: the logged-in user, or an error code and message.
 */
package com.valnonor.sdk.domain;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
