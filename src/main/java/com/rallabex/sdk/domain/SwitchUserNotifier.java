package com.rallabex.sdk.domain;

/**
 * Switch-user callback that the game registers through setSwitchUserNotifier.
 */
public interface SwitchUserNotifier {
    /**
     * Gets the new account's login, so the game can reload as that user.
     */
    void onSuccess(LoginCallback loginCallback);
}
