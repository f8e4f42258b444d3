/*
 * Called when start-up completes, from onRequestPermissionsResult once consent is given.
 */
package com.valnonor.sdk.domain;

public interface OnInstanceLinstener {
    void InstanceSuccess();
}
