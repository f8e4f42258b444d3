/*
 * Account-registration view: initViews finds widgets by resource name and routes their clicks to
 * onClick, which toggles agreement, opens a policy page, or validates the form and calls register.
 * register sends the credentials through SdkApi, whose callbacks arrive on the main thread. The
 * server message is always shown, and the listener is told of the login only when getZ() returns
 * 1.
 */
package com.rallabex.sdk.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.domain.LoginResult;
import com.rallabex.sdk.domain.OnLoginListener;
import com.rallabex.sdk.util.HttpUrl;
import com.rallabex.sdk.util.Logger;
import com.rallabex.sdk.util.ResultCallback;
import com.rallabex.sdk.util.SdkApi;
import com.rallabex.sdk.util.SdkUtils;

public class RegisterView extends BaseView implements View.OnClickListener {
    public TextView agreementLink;
    public TextView privacyLink;
    public Button registerButton;
    /**
     * A plain View used as a checkbox; its selected state is the only record of agreement, and
     * register is reached only while it is selected.
     */
    public View agreeCheckBox;
    public View agreeLayout;
    public EditText usernameInput;
    public EditText passwordInput;
    public OnLoginListener listener;

    public RegisterView(Activity activity, OnLoginListener listener) {
        super(activity);
        this.listener = listener;
        initViews();
    }

    @Override
    public String getLayoutName() {
        return "wansdk_view_register";
    }

    public final void initViews() {
        agreeCheckBox = findViewByName("iv_agree");
        agreeCheckBox.setOnClickListener(this);
        agreeLayout = findViewByName("ll_agree");
        agreeLayout.setOnClickListener(this);
        agreementLink = findViewByName("tv_agreement");
        agreementLink.setOnClickListener(this);
        privacyLink = findViewByName("tv_privacy");
        privacyLink.setOnClickListener(this);
        usernameInput = findViewByName("et_username");
        passwordInput = findViewByName("et_password");
        registerButton = findViewByName("btn_register");
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The mark and the row around it flip the same flag, so two taps in a row cancel out.
        if (v == agreeCheckBox || v == agreeLayout) {
            agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
        } else if (v == agreementLink) {
            SdkUtils.openWebPage(activity, "用户协议", HttpUrl.URL_AGREEMENT);
        } else if (v == privacyLink) {
            SdkUtils.openWebPage(activity, "隐私政策", HttpUrl.URL_PRIVACY);
        } else if (v == registerButton) {
            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            // Checks stop at the first failure, in the order agreement, name, password, and the
            // empty field's hint doubles as the message. TextUtils.isEmpty rejects only length
            // zero, so a name made of spaces passes.
            if (!agreeCheckBox.isSelected()) {
                showToast("请先阅读并同意用户协议隐私政策");
            } else if (TextUtils.isEmpty(username)) {
                showToast(usernameInput.getHint());
            } else if (TextUtils.isEmpty(password)) {
                showToast(passwordInput.getHint());
            } else {
                register(username, password);
            }
        }
    }

    public final void register(String username, String password) {
        SdkApi.getInstance().registerAccount(username, password, new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                showToast(result.getD());
                // With any other getZ() value, only the message is shown.
                if (result.getZ() == 1) {
                    listener.onLogin(result.getB(), result.getC());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Network errors, an empty response and JSON parse failures all land here;
                // Logger.msg prints only while HttpUrl.DEBUG is true, but the toast is always
                // shown.
                Logger.msg(e.getLocalizedMessage());
                showToast(e.getLocalizedMessage());
            }
        });
    }
}
