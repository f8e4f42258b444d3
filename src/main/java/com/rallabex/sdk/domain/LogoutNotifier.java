package com.rallabex.sdk.domain;

/**
 * Logout callback that the game registers through setLogoutNotifier.
 */
public interface LogoutNotifier {
    /**
     * Called only when logout succeeds; there is no failure call.
     */
    void onSuccess();
}
