package com.rallabex.sdk.domain;

/**
 * Exit callback that the game registers through setExitNotifier.
 */
public interface ExitNotifier {
    /**
     * No result is passed; the call itself is the exit signal.
     */
    void onExit();
}
