/*
 * Login screen that hosts a LoginView and, created on demand, a RegisterView in one container,
 * switched by two tabs. Credentials return through onLogin, which calls the login API. A
 * successful reply may require a real-name dialog, whose submit calls checkIdCard before
 * handleLoginSuccess. handleLoginSuccess stores the user in ValnonorSDKAppService static fields
 * and notifies either the switch-user notifier or the login notifier, depending on the switchUser
 * intent extra, then finishes.
 */
package com.rallabex.sdk.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallabex.sdk.ValnonorSDKAppService;
import com.rallabex.sdk.ValnonorSDKManager;
import com.rallabex.sdk.domain.LoginCallback;
import com.rallabex.sdk.domain.LoginResult;
import com.rallabex.sdk.domain.OnLoginListener;
import com.rallabex.sdk.domain.Result;
import com.rallabex.sdk.domain.ZbcResult;
import com.rallabex.sdk.util.ResultCallback;
import com.rallabex.sdk.util.SdkApi;

public class LoginActivity extends BaseActivity implements View.OnClickListener, OnLoginListener {
    /**
     * Read from the switchUser extra, false by default; it picks which notifier gets results and
     * whether back can close the screen.
     */
    public boolean switchUser;
    public LoginView loginView;
    public RegisterView registerView;
    public FrameLayout container;
    public TextView loginTab;
    public TextView registerTab;

    @Override
    public String getLayoutName() {
        return "wansdk_activity_login";
    }

    public final void handleLoginSuccess(LoginResult result) {
        Log.e("wsdkk","111");
        ValnonorSDKAppService.loggedIn=true;
        // The same b value is stored as both loggedInUser and userName.
        ValnonorSDKAppService.loggedInUser=result.getB();
        ValnonorSDKAppService.userName=result.getB();
        LoginCallback loginCallback = new LoginCallback();
        loginCallback.build(result);
        // The switch-user notifier is optional and skipped when null; the login notifier is called
        // without a null check.
        if (switchUser) {
            if (ValnonorSDKManager.getInstance(activity).getSwitchUserNotifier() != null) {
                ValnonorSDKManager.getInstance(activity).getSwitchUserNotifier().onSuccess(loginCallback);
            }
        } else {
            Log.e("wsdkk","给与回调成功");
            ValnonorSDKManager.getInstance(activity).getLoginNotifier().onLoginSuccess(loginCallback);
        }
        finish();
    }

    public final void verifyRealName(final LoginResult result, final CustomDialog dialog) {
//        第三步，上报给服务器。成功后调用回调，然后关闭
        String name = ((EditText) dialog.findViewByName("et_name")).getText().toString();
        String idCard = ((EditText) dialog.findViewByName("et_id")).getText().toString();
        // An empty name or id number shows a toast and sends no request; the dialog stays open for
        // correction.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity, "请输入真实姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idCard)) {
            Toast.makeText(activity, "请输入身份证号码", Toast.LENGTH_SHORT).show();
        } else {
            SdkApi.getInstance().checkIdCard(idCard, name, result.getB(), new ResultCallback<ZbcResult>() {
                @Override
                public void onSuccess(ZbcResult response) {
                    // A rejected check keeps the dialog open and shows message c, so the user can
                    // retry.
                    if (response.getZ() == 1) {
                        dialog.dismiss();
                        handleLoginSuccess(result);
                    }else{
                        Toast.makeText(activity, response.getC(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed request abandons login: the dialog closes and the activity
                    // finishes. Only a normal login reports error -889; in switch-user mode no
                    // notifier is called.
                    dialog.dismiss();
                    Result error = new Result(-889, e.getLocalizedMessage());
                    if (!switchUser) {
                        ValnonorSDKManager.getInstance(activity).getLoginNotifier().onLoginError(error);
                    }
                    finish();
                }
            });
        }
    }

    @Override
    public void initViews() {
        switchUser = getIntent().getBooleanExtra("switchUser", false);
        loginTab = findViewByName("tv_login");
        registerTab = findViewByName("tv_register");
        loginTab.setOnClickListener(this);
        registerTab.setOnClickListener(this);
        loginTab.setSelected(true);
        container = findViewByName("body");
        // The login view is built once and reused; the register view is created on the first tab
        // tap and then kept, so text typed into either survives tab switches.
        loginView = new LoginView(this, this);
        container.addView(loginView.getRootView());
    }

    @Override
    public void onBackPressed() {
        // In normal login, back is swallowed so the user cannot leave without a result; only
        // switch-user mode lets back close the screen.
        if (switchUser) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == loginTab) {
            loginTab.setSelected(true);
            registerTab.setSelected(false);
            // Removes the old content first, because the reused root views can have only one
            // parent at a time.
            container.removeAllViews();
            container.addView(loginView.getRootView());
        } else if (view == registerTab) {
            loginTab.setSelected(false);
            registerTab.setSelected(true);
            if (registerView == null) {
                registerView = new RegisterView(this, this);
            }
            container.removeAllViews();
            container.addView(registerView.getRootView());
        }
    }

    @Override
    public void onLogin(String username, String password) {
        Log.e("wsdk","1");
//1.登录请求，成功后调用第二步
        SdkApi.getInstance().login(username, password, new ResultCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                if (result.getZ() == 1) {
                    Log.e("wsdk","渠道登录成功");
//2.检测是否需要实名认证。是，则显示对话框，否，直接调用第三步方法
                    if (result.getNrz() == 0 && result.getRz() == 1) {
                        Log.e("wsdk","进入实名");
                        // disableCancel stops back from closing the dialog; iv_back dismisses it
                        // without notifying or finishing, which leaves the login screen open.
                        new CustomDialog(activity)
                                .setLayoutByName("wansdk_dialog_auth")
                                .disableCancel()
                                .setClickListener("btn", new CustomDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog, View button) {
                                        verifyRealName(result, dialog);
                                    }
                                })
                                .setClickListener("iv_back", new CustomDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog, View button) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        handleLoginSuccess(result);
                    }
                } else {
                    // Any z other than 1 shows message x and keeps the screen open for another
                    // try.
                    Toast.makeText(activity, result.getX(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.e("wsdk",String.valueOf(e.getMessage()));
                // A failed request reports -888 to the login notifier, even in switch-user mode,
                // then closes the screen.
                Result result = new Result(-888, e.getLocalizedMessage());
                ValnonorSDKManager.getInstance(activity).getLoginNotifier().onLoginError(result);
                finish();
            }
        });
    }
}
