/*
 * Dialog for renaming a sub-account. The confirm button rejects blank input; otherwise the
 * nickname is sent in a background task together with the sub-account name given at construction.
 * On a success code the listener gets the new name and the dialog closes.
 */
package com.valnonor.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.sideview.TrumpetWindow;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

public class ChangeNicknameDialog extends AlertDialog {
    public TextView confirmButton;
    public EditText nickInput;
    public TrumpetWindow.NicknameListener listener;
    public String trumpetUsername;

    /**
     * listener must be non-null, since a success calls it without a check.
     */
    public ChangeNicknameDialog(Context context, TrumpetWindow.NicknameListener listener, String trumpetUsername) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.listener = listener;
        this.trumpetUsername = trumpetUsername;
    }

    public final void submitNick() {
        // Read on the UI thread before the task starts, so the background call never touches the
        // view.
        final String nick = nickInput.getText().toString();
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            public ABCResult doInBackground(Void... voids) {
                // Sends the new nickname and the sub-account it renames to the server.
                return ApiClient.getInstance(getContext()).changeNickname(nick, trumpetUsername);
            }

            @Override
            public void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                // Only code "1" counts as success; a null result or any other code leaves the
                // dialog open with no message.
                if (result != null && result.getA().equals("1")) {
                    // The listener receives the nickname that was sent.
                    listener.onNicknameChanged(nick);
                    Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "trumpet_name_dialog"));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Adds 30 px of side padding on the decor view; the fetched attributes are written back
        // unchanged.
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(params);
        nickInput = findViewById(MResource.getIdByName(getContext(), "id", "et_nick"));
        confirmButton = findViewById(MResource.getIdByName(getContext(), "id", "btn_in"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank check trims the text, but submitNick sends it untrimmed, so "  Tom "
                // is sent with its spaces.
                if (nickInput.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    submitNick();
                }
            }
        });
        findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
