/*
 * A two-button confirmation dialog on the "customDialog" style. Its layout is set in onCreate,
 * which runs on the first show(), so the buttons can only be looked up from then on. Confirm runs
 * the FloatHomePage.CloseCallback and then dismisses; cancel only dismisses.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valnonor.sdk.sideview.FloatHomePage;
import com.valnonor.sdk.util.MResource;

/** Asks before the float icon is hidden; "btn_confirm" runs the callback, "btn_cancel" only closes. */
public class ConfirmDialog extends AlertDialog {
    public FloatHomePage.CloseCallback callback;

    public ConfirmDialog(Context context, FloatHomePage.CloseCallback callback) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "valnonor_dialog_confirm"));
        findViewById(MResource.getIdByName(getContext(), "id", "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it acts while the dialog is still showing.
                callback.onConfirm();
                dismiss();
            }
        });
        // Cancel never touches the callback, so closing this way changes nothing else.
        findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
