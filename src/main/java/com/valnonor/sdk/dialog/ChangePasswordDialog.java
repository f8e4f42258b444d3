/*
 * Dialog for resetting a password by phone. The get-code button sends a verification code to the
 * entered number and starts a 60 second countdown on success. The confirm button submits code,
 * phone and password to the reset call once all three are filled. Both requests run in AsyncTasks
 * that read the input fields in the background and report through toasts, and a successful reset
 * closes the dialog.
 */
package com.valnonor.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.VerifyCodeTimer;

public class ChangePasswordDialog extends AlertDialog {
    public TextView confirmButton;
    public EditText passwordInput;
    public EditText phoneInput;
    public EditText codeInput;
    public Button getCodeButton;
    /**
     * Tracks whether the password field currently shows plain text; the eye icon toggles it.
     */
    public boolean passwordVisible = false;
    public ImageView eyeIcon;

    public ChangePasswordDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
    }

    public final void sendVerificationCode() {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            public ABCResult doInBackground(Void... voids) {
                // The phone text is read on the background thread when the task runs.
                return ApiClient.getInstance(getContext()).sendCode("5", phoneInput.getText().toString());
            }

            @Override
            public void onPostExecute(ABCResult result) {
                if (result != null && result.getA().equals("1")) {
                    //开始倒计时
                    VerifyCodeTimer countDownTimer = new VerifyCodeTimer(getContext(), getCodeButton, 60000L, 1000L);
                    countDownTimer.start();
                    Toast.makeText(getContext(), "获取成功请查收短信", Toast.LENGTH_SHORT).show();
                } else if (result != null) {
                    // A failure shows the server's message; a null result shows nothing.
                    Toast.makeText(getContext(), result.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    public final void changePassword() {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            public ABCResult doInBackground(Void... voids) {
                // Arguments go in the order code, phone, password.
                return ApiClient.getInstance(getContext()).resetPassword(codeInput.getText().toString(), phoneInput.getText().toString(), passwordInput.getText().toString());
            }

            @Override
            public void onPostExecute(ABCResult result) {
                // A null result gives no feedback and keeps the dialog open.
                if (result != null) {
                    // The server message is shown for every non-null result, so a success shows it
                    // followed by the fixed success toast.
                    Toast.makeText(getContext(), result.getB(), Toast.LENGTH_SHORT).show();
                    if (result.getA().equals("1")) {
                        //修改成功
                        Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }
            }
        }.execute();
    }

    /**
     * Looks up each view through MResource by name and attaches the cancel, visibility toggle,
     * get-code and confirm handlers.
     */
    public final void bindViews() {
        findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        passwordInput = findViewById(MResource.getIdByName(getContext(), "id", "et_password"));
        eyeIcon = findViewById(MResource.getIdByName(getContext(), "id", "iv_pwdishow"));
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    // 隐藏密码
                    eyeIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "valnonor_eye_close"));
                    passwordVisible = false;
                    // After the input type is switched, the cursor is put back at the end of the
                    // text.
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable editable = passwordInput.getText();
                    Selection.setSelection(editable, editable.length());
                } else {
                    // 显示密码
                    eyeIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "valnonor_eye_open"));
                    passwordVisible = true;
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable editable = passwordInput.getText();
                    Selection.setSelection(editable, editable.length());
                }
            }
        });
        phoneInput = findViewById(MResource.getIdByName(getContext(), "id", "et_phone"));
        codeInput = findViewById(MResource.getIdByName(getContext(), "id", "et_yzm"));
        getCodeButton = findViewById(MResource.getIdByName(getContext(), "id", "btn_get_identifycode"));
        confirmButton = findViewById(MResource.getIdByName(getContext(), "id", "btn_in"));

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so spaces or a malformed number still send a request.
                if (phoneInput.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    sendVerificationCode();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order code, password, phone, and only the first empty
                // one is reported; with all three empty the user sees the code prompt.
                if (codeInput.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入手机的验证码", Toast.LENGTH_SHORT).show();
                } else if (passwordInput.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入新的手机密码", Toast.LENGTH_SHORT).show();
                } else if(phoneInput.getText().toString().equals("")){
                    Toast.makeText(getContext(), "请填写手机号", Toast.LENGTH_SHORT).show();
                }else {
                    //请求接口
                    changePassword();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "change_password_dialog"));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Adds 30 px of side padding; the fetched attributes are set back unchanged.
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(params);
        // bindViews must follow setContentView, since it looks up views in the inflated layout.
        bindViews();
    }
}
