/*
 * Dismiss listener that does nothing when the dialog closes.
 */
package com.rallabex.sdk.ui;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

}
