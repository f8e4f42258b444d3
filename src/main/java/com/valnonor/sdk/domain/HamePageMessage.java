/*
 * Single-method callback passing one boolean, show, to its implementer.
 */
package com.valnonor.sdk.domain;

public interface HamePageMessage {
    void sendMessage(boolean show);
}
