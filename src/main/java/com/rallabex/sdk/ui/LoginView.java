/*
 * Login form: collects a username and password, toggles an agreement mark kept as agreeIcon's
 * selected state, opens the agreement and privacy pages, and hands the credentials to its
 * OnLoginListener. Checks run in order (agreement, then username, then password), and only the
 * first failure is shown.
 */
package com.rallabex.sdk.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallabex.sdk.domain.OnLoginListener;
import com.rallabex.sdk.util.HttpUrl;
import com.rallabex.sdk.util.SdkUtils;

public class LoginView extends BaseView implements View.OnClickListener {

    public EditText usernameEdit;
    public EditText passwordEdit;
    public Button loginButton;
    public TextView agreementText;
    public TextView privacyText;
    public View agreeIcon;
    public View agreeLayout;
    public OnLoginListener loginListener;

    public LoginView(Activity activity, OnLoginListener loginListener) {
        super(activity);
        this.loginListener = loginListener;
        // Runs after super, so rootView is already inflated when the views are looked up.
        bindViews();
    }

    @Override
    public String getLayoutName() {
        return "wansdk_view_login";
    }

    public final void bindViews() {
        agreeIcon = findViewByName("iv_agree");
        agreeIcon.setOnClickListener(this);
        agreeLayout = findViewByName("ll_agree");
        agreeLayout.setOnClickListener(this);
        agreementText = findViewByName("tv_agreement");
        agreementText.setOnClickListener(this);
        privacyText = findViewByName("tv_privacy");
        privacyText.setOnClickListener(this);
        usernameEdit = findViewByName("et_username");
        passwordEdit = findViewByName("et_password");
        loginButton = findViewByName("btn_login");
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == agreeIcon || v == agreeLayout) {
            // The icon and its row both flip the same selected flag, which is the only record of
            // agreement.
            agreeIcon.setSelected(!agreeIcon.isSelected());
        } else if (v == agreementText) {
            SdkUtils.openWebPage(activity, "用户协议", HttpUrl.URL_AGREEMENT);
        } else if (v == privacyText) {
            SdkUtils.openWebPage(activity, "隐私政策", HttpUrl.URL_PRIVACY);
        } else if (v == loginButton) {
            String username = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            if (!agreeIcon.isSelected()) {
                showToast("请先阅读并同意用户协议隐私政策");
            } else if (TextUtils.isEmpty(username)) {
                // Uses the field's hint as the error text, so the message matches the prompt in
                // the layout.
                showToast(usernameEdit.getHint());
            } else if (TextUtils.isEmpty(password)) {
                showToast(passwordEdit.getHint());
            } else {
                // Credentials are passed exactly as typed, with no trimming.
                loginListener.onLogin(username, password);
            }
        }
    }
}
