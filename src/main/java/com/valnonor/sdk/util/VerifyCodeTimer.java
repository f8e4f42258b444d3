package com.valnonor.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/** Counts the SMS code's wait down on its button; the button is disabled until the time is up. */
public class VerifyCodeTimer extends CountDownTimer {
    public Button button;

    public VerifyCodeTimer(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        button.setEnabled(false);
        // The first label shows whole seconds, e.g. 60000 ms gives "60s".
        button.setText(millisInFuture / 1000 + "s");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled again on every tick, in case something else enabled it meanwhile.
        button.setEnabled(false);
        // This rounds up, so 59001 ms shows "60s" and 1 ms shows "1s". The label never reads "0s".
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
    }
}
