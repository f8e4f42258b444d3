package com.rallabex.sdk.domain;

/**
 * Called by LoginView and RegisterView with the name and password to log in with.
 */
public interface OnLoginListener {
    /**
     * Register hands over the new account's name and password, so login follows at once.
     */
    void onLogin(String username, String password);
}
