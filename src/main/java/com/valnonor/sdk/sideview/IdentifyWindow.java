/*
 * Shows a form that takes a real name and an ID number and submits them through
 * ApiClient.submitIdentify, as a page of the floating home page. The constructor inflates the
 * layout, loads the enter and exit animations, and finds the back button, the submit button and
 * both inputs; onClick handles both buttons. A successful submission closes the page with
 * sendMessage(true), and the back button closes it with sendMessage(false), each after a 500 ms
 * exit animation.
 */
package com.valnonor.sdk.sideview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyWindow implements View.OnClickListener{

    public Context context;
    public LayoutInflater inflater;
    /**
     * Static and overwritten by each constructor; this is the view that show returns.
     */
    public static LinearLayout rootView;
    public static IdentifyWindow instance;
    public HamePageMessage pageMessage;
    public ImageView back;
    public LinearLayout sumLinear;
    public Animation anim_in;
    public Animation anim_out;
    public EditText idInput;
    public EditText nameInput;
    public Handler handler;
    public int page = 1;
    public Button submitButton;

    /**
     * Builds a fresh window on each call; the constructor sets the static rootView that is
     * returned.
     */
    public static LinearLayout show(Context context, HamePageMessage pageMessage) {
        if (rootView == null) {
            instance = new IdentifyWindow(context,pageMessage);
        }
        else {
            instance=null;
            rootView=null;
            instance = new IdentifyWindow(context,pageMessage);
        }
        return rootView;
    }
    public IdentifyWindow(Context context, HamePageMessage pageMessage) {
        handler=new Handler();
        this.pageMessage=pageMessage;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "window_identify"), null);

        initAnimation();
        initSumView();

        // 获取点击事件
        back = rootView.findViewById(MResource.getIdByName(context, "id", "back"));
        back.setOnClickListener(this);

        // 获取提交按钮
        initViews();
    }

    /**
     * Must run after rootView is inflated. onClick compares the clicked view's id against back and
     * submitButton, so both have to be found before any click arrives.
     */
    public final void initViews() {
        submitButton = rootView.findViewById(MResource.getIdByName(context, "id", "btn_in"));
        submitButton.setOnClickListener(this);

        nameInput = rootView.findViewById(MResource.getIdByName(context, "id", "et_username"));

        idInput = rootView.findViewById(MResource.getIdByName(context, "id", "et_identify"));
    }

    public final void initAnimation() {
        if (!FloatHomePage.isPortrait) {
            anim_in = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
            anim_out = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
        } else {
            anim_in = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
            anim_out = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
        }
        anim_in.setFillEnabled(true);
        anim_in.setFillAfter(true);
        anim_out.setFillEnabled(true);
        anim_out.setFillAfter(true);
    }

    public void initSumView() {
        // 背景布局
        sumLinear = rootView.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
    }
    @Override
    public void onClick(View v) {
        // The isClickable check makes a second tap do nothing, as well as a tap after a successful
        // submit has started closing the page.
        if (v.getId() == back.getId() && back.isClickable()) {
            back.setClickable(false);
            sumLinear.setAnimation(anim_out);
            sumLinear.setVisibility(View.INVISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageMessage.sendMessage(false);
                }
            }, 500);
        }
        if (v.getId()==submitButton.getId()){
            // The button stays disabled for the whole request. It is turned back on for each empty
            // field and each failed result, so only one submission runs at a time.
            submitButton.setClickable(false);
            if (nameInput.getText().toString().equals("")){
                Toast.makeText(context,"请填写真实姓名",Toast.LENGTH_LONG).show();
                submitButton.setClickable(true);
            }else if (idInput.getText().toString().equals("")){
                Toast.makeText(context,"请填写身份证号",Toast.LENGTH_LONG).show();
                submitButton.setClickable(true);
            }else {
                new AsyncTask<Void, Void, ResultCode>() {
                    // The inputs are read on the background thread, hence the lint suppression. If
                    // building the JSON throws, the partly filled object is still sent.
                    @SuppressLint("WrongThread")
                    @Override
                    protected ResultCode doInBackground(Void... params) {
                        JSONObject jo=new JSONObject();
                        try {
                            // Keys i, r, g and id carry the logged-in username, the entered name,
                            // the game id and the entered ID number.
                            jo.put("i", ValnonorSDKAppService.userInfo.username);
                            jo.put("r",nameInput.getText().toString());
                            jo.put("g", ValnonorSDKAppService.gameId);
                            jo.put("id",idInput.getText().toString());

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        return ApiClient.getInstance(context).submitIdentify(jo.toString());
                    }

                    @Override
                    protected void onPostExecute(ResultCode result) {
                        super.onPostExecute(result);
                        // Code 1 is the only success. result.data is shown as the message on both
                        // success and failure, and a null result shows a connection error instead.
                        if (result != null && result.code==1){
                            Toast.makeText(context,result.data,Toast.LENGTH_SHORT).show();
                            submitButton.setText("认证成功");
                            submitButton.setClickable(false);
                            // A page that back is already closing is not closed twice.
                            if (!back.isClickable()) return;
                            back.setClickable(false);
                            sumLinear.setAnimation(anim_out);
                            sumLinear.setVisibility(View.INVISIBLE);
                            // Passes true, where the back path passes false, so the caller can
                            // tell a completed identification from a plain close.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pageMessage.sendMessage(true);
                                }
                            }, 500);
                        }else {
                            Toast.makeText(context,result != null ? result.data : "连接异常，请稍后再试",Toast.LENGTH_SHORT).show();
                            submitButton.setText("认证失败");
                            submitButton.setClickable(true);
                        }
                    }
                }.execute();
            }
        }
    }
}
