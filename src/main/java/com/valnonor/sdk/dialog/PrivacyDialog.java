/*
 * Privacy consent dialog driven by the text of the jump view. While jump reads "隐私协议", the close
 * button only asks the user to read the agreement, and tapping jump fills the details text with a
 * link to the agreement and relabels jump to "不同意". After that, close records consent, calls
 * initDouyin, forwards a permission result and dismisses, while a second tap on jump exits the
 * process.
 */
package com.valnonor.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.OnInstanceLinstener;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.util.MResource;

public class PrivacyDialog extends AlertDialog {
    public OnInstanceLinstener instanceListener;
    public Activity context;
    public TextView jump;
    public TextView detailes;

    public PrivacyDialog(Activity context, OnInstanceLinstener instanceListener) {
        super(context, MResource.getIdByName(context, "style", "MyDialogPriva"));
        this.context = context;
        this.instanceListener = instanceListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(MResource.getIdByName(getContext(), "layout", "privacy_dialog"));
        findViewById(MResource.getIdByName(getContext(), "id", "close"))
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View onClickView) {

                                // Consent depends on the relabelled jump text, so close works only
                                // after the agreement text has been shown.
                                if (jump.getText().equals("隐私协议")) {
                                    Toast.makeText(getContext(), "请先阅读用户隐私协议。", Toast.LENGTH_SHORT).show();
                                } else {

                                    //初始化抖音sdk
                                    ValnonorSDKManager.getInstance(context, null).initDouyin();
                                    // commit writes the flag synchronously before the dialog
                                    // closes; "isprivacy" false is what this dialog stores on
                                    // consent.
                                    getContext()
                                            .getSharedPreferences("user_setting", Context.MODE_PRIVATE)
                                            .edit()
                                            .putBoolean("isprivacy", false)
                                            .commit();
                                    // Calls the manager's static handler with request code 1 and
                                    // null permission arrays.
                                    ValnonorSDKManager.onRequestPermissionsResult(1, null, null);
                                    dismiss();
                                }
                            }
                        });

        detailes = findViewById(MResource.getIdByName(getContext(), "id", "detailes"));
        // jump and detailes are found after the close handler is set but before it can run, so the
        // handler sees them.
        jump = findViewById(MResource.getIdByName(getContext(), "id", "jump"));
        jump.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View onClickView) {
                        if (jump.getText().equals("隐私协议")) {
                            SpannableStringBuilder spannableString = new SpannableStringBuilder("在您开始游戏前仔细阅读并充分理解《用户隐私协议》。若您已阅读、理解并同意上述条款内容，可点击已阅读并同意进入游戏，若您不同意上述条款内容，将无法进入游戏，可点击不同意并退出游戏。同时，本应用需获取以下权限才能正常使用");

                            // Indices 16 to 24 cover the eight characters of 《用户隐私协议》, which start
                            // after the sixteen-character prefix.
                            spannableString.setSpan(
                                    new ForegroundColorSpan(Color.BLUE), 16, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The same range is made clickable and opens FloatWebActivity with a
                            // title and the agreement URL as extras.
                            spannableString.setSpan(
                                    new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            Intent it = new Intent(getContext(), FloatWebActivity.class);
                                            it.putExtra("title", "用户隐私协议");
                                            it.putExtra("url", "http://api.game.example/sdkapicoupon/Agreement/xieyi");

                                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            getContext().startActivity(it);
                                        }
                                    },
                                    16,
                                    24,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                            detailes.setMovementMethod(LinkMovementMethod.getInstance());
                            detailes.setText(spannableString);
                            detailes.setTextSize(12);
                            // Relabelling moves both buttons into their second state.
                            jump.setText("不同意");

                        } else if (jump.getText().equals("不同意")) {
                            // Ends the whole process with status 0, not just the dialog.
                            System.exit(0);
                        }
                    }
                });
    }
}
