/*
 * Side-window page for buying platform currency. The user either picks one of three preset amount
 * tabs or types an amount, and every change to the amount field updates the tv_ptb and tv_amount
 * displays. The Alipay and WeChat buttons send the current amount to ApiClient.requestPtbPay and
 * open the returned URL in FloatWebActivity. Selecting a tab writes into the field, which triggers
 * the text watcher, and giving the field focus clears every tab selection.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ResultCallback;

public class PtbWindow extends SideWindow implements View.OnClickListener {

    public TextView[] payTabs;
    public EditText amountField;

    public PtbWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_ptb";
    }

    @Override
    public void initContent() {
        setClickListeners(this, "tv1", "tv2", "tv3", "tv_alipay", "tv_wechat");
        payTabs = new TextView[3];
        payTabs[0] = findView("tv1");
        payTabs[1] = findView("tv2");
        payTabs[2] = findView("tv3");
        amountField = findView("et");
        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is detached while fillAmounts runs, so any change to amountField
                // during that call does not call back into this watcher.
                amountField.removeTextChangedListener(this);
                fillAmounts(s.toString());
                amountField.addTextChangedListener(this);
            }
        });
        amountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 100 lies past the end of the tab array, so every tab is deselected while the
                    // typed text is kept.
                    selectTab(100);//使其都不选中
                }
            }
        });
        // Preselects the first tab, which also fills the amount field and, through the watcher,
        // both displays.
        selectTab(0);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click, before the clicked view is identified.
        hideKeyboard();
        if (view == findView("tv1")) {
            selectTab(0);
        } else if (view == findView("tv2")) {
            selectTab(1);
        } else if (view == findView("tv3")) {
            selectTab(2);
        } else if (view == findView("tv_alipay")) {
            // A payment request is sent only when isRapidClick returns false.
            if (!isRapidClick()) {
                requestPay("zfb");
            }
        } else if (view == findView("tv_wechat")) {
            if (!isRapidClick()) {
                requestPay("wx");
            }
        }
    }

    public final void selectTab(int index) {
        for (TextView tab :
                payTabs) {
            tab.setSelected(false);
        }
        // An index of payTabs.length or more only clears the selection and leaves the field alone.
        if (index < payTabs.length) {
            String text = payTabs[index].getText().toString();
            // The last four characters of the tab label are dropped, so a seven-character label
            // puts its first three characters into the field. Labels shorter than four characters
            // would make substring throw.
            amountField.setText(text.substring(0, text.length() - 4));
            payTabs[index].setSelected(true);
            //选中时，焦点在那个tab上，而不弹出输入键盘
            amountField.clearFocus();
        }
    }

    public final void openWebPage(Result result) {
        Intent intent = new Intent(context, FloatWebActivity.class);
        intent.putExtra("title", "购买平台币");
        intent.putExtra("url", result.getC());
        context.startActivity(intent);
    }

    public final void requestPay(String pay_type) {
        // The amount is sent exactly as typed, with no validation on this side.
        ApiClient.getInstance(context).requestPtbPay(pay_type, amountField.getText().toString(), new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                // A status of 1 opens the URL returned in getC; any other status shows the server
                // message from getB.
                if (result.getZ() == 1) {
                    openWebPage(result);
                } else {
                    showToast(result.getB());
                }
            }

            @Override
            public void onFailure(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    public final void fillAmounts(String amount) {
        // A zero is appended as text, not by arithmetic: "10" becomes "100", and an empty amount
        // becomes "0".
        setText("tv_ptb", amount + "0");
        setText("tv_amount", amount);
    }

}
