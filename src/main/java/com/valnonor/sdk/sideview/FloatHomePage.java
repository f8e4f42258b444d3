/*
 * Shows an overlay panel through WindowManager with the user's summary, links and settings, sized
 * by screen orientation: a left or right column in landscape, a bottom sheet in portrait. The
 * constructor runs initWindow and then initContent, because the second needs the orientation and
 * root layout set by the first. Two background tasks then fill the user data and up to three
 * strategy items. Clicks open sub-pages that are pushed onto openedPages and added to the same
 * window manager with the shared layoutParams, and each sub-page's callback pops the top one. The
 * static fields point at the most recent panel, so the static helpers dismiss, addPage and
 * removeLastPage act on it and need it to exist.
 */
package com.valnonor.sdk.sideview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.ChangePasswordDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.ui.ConfirmDialog;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.HttpRequester;
import com.valnonor.sdk.util.ImageLoader;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Md5Util;
import com.valnonor.sdk.util.ResultCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FloatHomePage implements View.OnClickListener {
    /**
     * Replaced on each show call and cleared by dismiss and removeViews; the static helpers
     * dereference it, so they need a live panel.
     */
    public static FloatHomePage instance;									//实例
    public static WindowManager windowManager;						//窗口管理器
    /**
     * One params object serves the root layout and every sub-page added later, so a gravity change
     * from the direction toggle also applies to pages added after it.
     */
    public static WindowManager.LayoutParams layoutParams;			//布局管理器
    public static LinearLayout rootLayout;							//父布局
    public static HamePageMessage pageMessage;									//消息实体
    /**
     * Static, so it outlives a single panel; only the direction icon's click flips it.
     */
    public static boolean isLeftDocked = true;					//左停靠标志
    public static boolean isPortrait = true;					//竖屏标志
    /**
     * Set to true when the main data reports a bound ID card or the identity window reports
     * success; the code here only ever assigns true.
     */
    public static boolean isIdVerified;								//是否实名标志
    /**
     * Used as a stack: the last element is the topmost sub-page, and every sub-page callback
     * removes the last element, so pages must close in reverse order of opening.
     */
    public List<LinearLayout> openedPages = new ArrayList<>();		//页面集合

    //界面内控件 (包括竖屏)
    public TextView userNameText,								//用户名文本
            coinText,											//平台币文本
            copyUserText,										//复制账号
            activityText,										//活动文本
            fanliText,											//福利文本
            fanliTitleText,										//福利标题文本 跳转充值返利动作
            fanliButton,										//福利展开按钮
            idCardText,											//是否实名文本
            gonglueMoreText;									//攻略更多文本
    public ImageView avatarIcon,								//头像
            verifyIcon,											//是否实名图标
            backgroundImage,									//背景图片
            arrowIcon,											//箭头图标
            floatToggleIcon,									//悬浮图标按钮
            quickToggleIcon;									//快速登录按钮
    public RelativeLayout activityLayout,						//活动按钮
            sumLayout,											//大父布局
            serverRow,
            giftRow,
            dealRow,
            kefuRow,
            voucherLayout;										//代金券
    public LinearLayout newsItem1,								//咨询攻略1
            newsItem2,											//咨询攻略2
            newsItem3,											//咨询攻略3
            bonusCoinLayout,											//奖励币栏
            trumpetLayout,											//传音筒
            messageLayout,											//推送消息
            passwordLayout;											//修改密码
    public TextView newsTitle1,								//咨询攻略1标题
            newsTitle2,											//咨询攻略2标题
            newsTitle3,											//咨询攻略3标题
            newsTag1,											//咨询攻略1标签
            newsTag2,											//咨询攻略2标签
            newsTag3;											//咨询攻略3标签
    public TextView logoutText,							//切换账号
            bonusCoinText,
            bonusCoinButton;
    //其他控件
    public MainfragmentResult mainData;									//网络返回主界面信息数据
    /**
     * Filled by loadStrategies; the three news item clicks read indexes 0, 1 and 2 of it.
     */
    public List<GongLueResult.ListsBean> strategyList;										//攻略集合
    public Handler handler = new Handler();						//handler延时任务
    /**
     * Tracks whether the welfare text shows all lines (expanded) or at most four.
     */
    public boolean isFanliExpanded = false;						//福利展开标志(默认数量不显示)
    /**
     * Set from the main data; the change-password row needs it to be true before it opens its
     * dialog.
     */
    public boolean isPhoneBound = false;                        //是否绑定手机标志
    public ImageView directionIcon;								//方向图标
    public Animation inAnimation, outAnimation;                //back动画
    public ImageView backButton;								//back按钮 2 关闭按钮
    /**
     * Read once in initWindow; both initContent and bindViews branch on it to pick animations and
     * the direction row.
     */
    public int orientation;									//横竖屏 绘制不同的view
    public Context context;
    public LayoutInflater layoutInflater;
    public Configuration configuration;

    /**
     * The callback is stored statically so the static dismiss can report the close to whoever
     * opened the panel.
     */
    public FloatHomePage(Context context, HamePageMessage pageMessage) {
        FloatHomePage.pageMessage = pageMessage;
        this.context = context;
        initWindow();             //初始化窗口
        initContent();             //初始化控件
    }

    //初始化窗口
    public final void initWindow() {
        //初始化窗口
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A fresh params object per panel, shared afterwards with all sub-pages through the static
        // field.
        layoutParams = new WindowManager.LayoutParams();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel's bounds pass through to the windows
        // behind it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        //获取屏幕宽高
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        //判断横竖屏
        configuration = context.getResources().getConfiguration();        //获取设置的配置信息
        orientation = configuration.orientation;                        //获取屏幕方向
        // Any orientation other than landscape or portrait leaves width, height and gravity at the
        // params defaults.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Half the screen plus 120 px, full height, anchored top-left: on a 1920 px wide
            // screen the panel is 960 + 120 = 1080 px wide.
            layoutParams.width = (screenWidth / 2 + 120);
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            isPortrait = false;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.gravity = Gravity.BOTTOM;
            // Three quarters of the height, full width, anchored to the bottom: a 1920 px tall
            // screen gives a 1440 px tall sheet.
            layoutParams.height = screenHeight * 3 / 4;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            isPortrait = true;
        }
        //初始化布局
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the window params passed to addView decide the size rather
        // than the layout root.
        rootLayout = (LinearLayout) layoutInflater.inflate(MResource.getIdByName(context, "layout", "home_page"), null);        //初始化主布局
        // The root becomes visible right away; it stays until dismiss or removeViews removes it.
        windowManager.addView(rootLayout, layoutParams);                //将布局填充到当前的窗口

    }

    //初始化控件
    public final void initContent() {
        //加载动画
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
            outAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            inAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
            outAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
        }
        // Fill-after keeps each animation's last frame once it ends, so the panel stays at its
        // final position or state instead of snapping back.
        inAnimation.setFillEnabled(true);
        inAnimation.setFillAfter(true);
        outAnimation.setFillEnabled(true);
        outAnimation.setFillAfter(true);

        sumLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
        // The attached animation runs the next time the view draws, so the panel animates in as it
        // becomes visible.
        sumLayout.setAnimation(inAnimation);            //动画完成之前控件会隐藏
        sumLayout.setVisibility(View.VISIBLE);
        backButton = rootLayout.findViewById(MResource.getIdByName(context, "id", "back"));
        // The close control reuses the back button's animated close path; the clickable check
        // stops a second close once back has started one.
        rootLayout.findViewById(MResource.getIdByName(context, "id", "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button turns unclickable while the page closes.
                if (backButton.isClickable()) {
                    backButton.performClick();
                }
            }
        });
        // Opens the agreement in a web activity; NEW_TASK is set because the context here may not
        // be an activity, and starting one from a non-activity context needs it.
        rootLayout.findViewById(MResource.getIdByName(context, "id", "agreement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FloatWebActivity.class);
                intent.putExtra("title", "用户隐私协议");
                intent.putExtra("url", "http://api.gamesdk.example/sdkapicoupon/Agreement/xieyi");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so a second tap, direct or through the close control, cannot
                // schedule another dismiss after instance has been cleared.
                backButton.setClickable(false);
                // Swapping in the exit animation and hiding the view plays the slide-out before
                // the window is removed.
                sumLayout.setAnimation(outAnimation);            //动画完成之前控件会隐藏
                sumLayout.setVisibility(View.INVISIBLE);
                // The 500 ms delay lets the exit animation play before dismiss removes the
                // windows.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();            //销毁
                    }
                }, 500);
            }
        });
        //初始化控件
        bonusCoinButton = rootLayout.findViewById(MResource.getIdByName(context, "id", "btn_lhb"));
        bonusCoinText = rootLayout.findViewById(MResource.getIdByName(context, "id", "tv_lhb"));
        bonusCoinLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "ll_lhb"));
        userNameText = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_user"));
        serverRow = rootLayout.findViewById(MResource.getIdByName(context, "id", "valnonor_re2"));
        giftRow = rootLayout.findViewById(MResource.getIdByName(context, "id", "valnonor_re3"));
        dealRow = rootLayout.findViewById(MResource.getIdByName(context, "id", "valnonor_re4"));
        kefuRow = rootLayout.findViewById(MResource.getIdByName(context, "id", "valnonor_re5"));
        //设置监听
        serverRow.setOnClickListener(this);
        giftRow.setOnClickListener(this);
        dealRow.setOnClickListener(this);
        kefuRow.setOnClickListener(this);
        // This view is not kept in a field; onClick matches it by looking up its resource id
        // again.
        rootLayout.findViewById(MResource.getIdByName(context, "id", "ll_gm")).setOnClickListener(this);
        bonusCoinButton.setOnClickListener(this);
        // Views must be bound before the two loads start, because their result handlers write
        // straight into these fields.
        bindViews();                //绑定控件
        loadMainData();            //初始化主界面数据
        loadStrategies();        //初始化攻略数据
    }


    /**
     * Looks up the remaining views and attaches listeners; views needing their own logic
     * (direction, float toggle, quick login, verification) get anonymous listeners, and the rest
     * go through onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindViews() {

        newsTitle1 = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_gonglue1"));
        newsTitle2 = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_gonglue2"));
        newsTitle3 = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_gonglue3"));
        newsTag1 = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_li1_tag"));
        newsTag2 = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_li2_tag"));
        newsTag3 = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_li3_tag"));
        newsItem1 = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_li_1"));
        newsItem2 = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_li_2"));
        newsItem3 = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_li_3"));
        newsItem1.setOnClickListener(this);
        newsItem2.setOnClickListener(this);
        newsItem3.setOnClickListener(this);
        arrowIcon = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_jiantou"));
        fanliButton = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_fanli_button"));
        fanliButton.setOnClickListener(this);
        fanliTitleText = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_fanli_text1"));
        fanliTitleText.setOnClickListener(this);
        fanliText = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_fanli"));
        activityText = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_activity"));
        backgroundImage = rootLayout.findViewById(MResource.getIdByName(context, "id", "iv_bg"));
        logoutText = rootLayout.findViewById(MResource.getIdByName(context, "id", "switch_text"));
        logoutText.setOnClickListener(this);
        copyUserText = rootLayout.findViewById(MResource.getIdByName(context, "id", "copy_user"));
        copyUserText.setOnClickListener(this);
        activityLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "mian_re_huodong"));
        activityLayout.setOnClickListener(this);
        gonglueMoreText = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_gonglue_more"));

        gonglueMoreText.setOnClickListener(this);
        voucherLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_djq_more"));

        voucherLayout.setOnClickListener(this);
        messageLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "message_lin"));

        messageLayout.setOnClickListener(this);
        // The selected state mirrors the stored push-message setting, and syncMessageSetting
        // updates it after the message page closes.
        messageLayout.setSelected(FloatWindowManager.isMessageEnabled());//根据推送消息设置选中状态
        trumpetLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "trumpet_lin"));

        trumpetLayout.setOnClickListener(this);
        passwordLayout = rootLayout.findViewById(MResource.getIdByName(context, "id", "change_password_lin"));

        passwordLayout.setOnClickListener(this);
        //设置方向
        directionIcon = rootLayout.findViewById(MResource.getIdByName(context, "id", "show_direction"));
        // The direction row is shown only in landscape, where the panel is a side column that can
        // be docked left or right.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            rootLayout.findViewById(MResource.getIdByName(context, "id", "lin_show_direction")).setVisibility(View.VISIBLE);
        directionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the docking side and calls updateViewLayout so the root window
                // moves at once; the icon switches between the open and close images to match.
                if (isLeftDocked) {
                    isLeftDocked = false;
                    layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                    windowManager.updateViewLayout(rootLayout, layoutParams);
                    directionIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_safe_close"));
                } else {
                    isLeftDocked = true;
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    windowManager.updateViewLayout(rootLayout, layoutParams);
                    directionIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_safe_open"));
                }
            }
        });
        //初始化关闭按钮
        floatToggleIcon = rootLayout.findViewById(MResource.getIdByName(context, "id", "float_open_close"));
        floatToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching off asks for confirmation and hides the float window only once
                // confirmed; switching on just sets the flag and the icon and does not call
                // FloatWindowManager here.
                if (ValnonorSDKAppService.isFloatOpen) {
                    AlertDialog confirmDialog = new ConfirmDialog(getContext(), new CloseCallback() {
                        @Override
                        public void onConfirm() {
                            //切换状态
                            ValnonorSDKAppService.isFloatOpen = false;
                            //设置图标
                            floatToggleIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "valnonor_safe_close"));
                            FloatWindowManager.hide();

                        }
                    });
                    confirmDialog.show();
                    // Clearing these flags lets the dialog window take focus and input-method
                    // input, so it can receive keys and the keyboard.
                    confirmDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    // The dialog can only be closed through its own buttons, not by back or by
                    // touching outside.
                    confirmDialog.setCancelable(false);
                    confirmDialog.setCanceledOnTouchOutside(false);
                } else {
                    //切换状态
                    ValnonorSDKAppService.isFloatOpen = true;
                    //设置图标
                    floatToggleIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "valnonor_safe_open"));

                }
            }
        });
        //初始化快速登录
        quickToggleIcon = rootLayout.findViewById(MResource.getIdByName(context, "id", "quick_open_close"));
        // The icon starts from the current in-memory flag, so it matches what the last toggle
        // saved.
        if (ValnonorSDKAppService.isQuickLogin) {
            quickToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_safe_open"));
        } else {
            quickToggleIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_safe_close"));
        }
        quickToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is taken before the flip, then the new value is written under
                // isquicklogin and saved with commit, which writes synchronously before returning.
                SharedPreferences.Editor editor = getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE).edit();
                if (ValnonorSDKAppService.isQuickLogin) {
                    ValnonorSDKAppService.isQuickLogin = false;
                    //设置图标
                    quickToggleIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "valnonor_safe_close"));
                } else {
                    ValnonorSDKAppService.isQuickLogin = true;
                    //设置图标
                    quickToggleIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "valnonor_safe_open"));

                }
                editor.putBoolean("isquicklogin", ValnonorSDKAppService.isQuickLogin);
                editor.commit();
            }
        });
        //初始化竖屏控件
        userNameText = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_user"));
        avatarIcon = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_coin"));
        coinText = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_ttb"));
        coinText.setOnClickListener(this);
        avatarIcon.setOnClickListener(this);
        verifyIcon = rootLayout.findViewById(MResource.getIdByName(context, "id", "main_renzheng"));

        // Opens the identity page only while unverified. On success the callback updates the icon,
        // text and flag, and in every case it pops the top page, which is the identity page as
        // long as nothing else was pushed above it.
        verifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isIdVerified) {
                    openedPages.add(IdentifyWindow.show(getContext(), new HamePageMessage() {
                        @Override
                        public void sendMessage(boolean isSuccess) {
                            if (isSuccess) {
                                verifyIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "main_authentication_img2"));
                                idCardText.setText("已绑定");
                                isIdVerified = true;
                            }
                            windowManager.removeView(openedPages.get(openedPages.size() - 1));
                            openedPages.remove(openedPages.size() - 1);
                        }
                    }));
                    // The page just pushed is the last element, so it is added to the window with
                    // the shared params on top of the panel.
                    windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
                }
            }
        });
        // Same flow as tapping the verification icon, reached from the real-name row.
        rootLayout.findViewById(MResource.getIdByName(context, "id", "real_name_lin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isIdVerified) {
                    openedPages.add(IdentifyWindow.show(getContext(), new HamePageMessage() {
                        @Override
                        public void sendMessage(boolean isSuccess) {
                            if (isSuccess) {
                                verifyIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "main_authentication_img2"));
                                idCardText.setText("已绑定");
                                isIdVerified = true;
                            }
                            windowManager.removeView(openedPages.get(openedPages.size() - 1));
                            openedPages.remove(openedPages.size() - 1);
                        }
                    }));
                    windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
                }
            }
        });
        // Bound after the listeners that use it, which is fine because those listeners only read
        // it when clicked, after this method has finished.
        idCardText = rootLayout.findViewById(MResource.getIdByName(context, "id", "id_card_text"));
        // Created here, before loadStrategies runs, because the load appends to it.
        strategyList = new ArrayList<>();

    }

    /**
     * Fetches the main user info off the main thread; any exception is caught and turns into a
     * null result. It runs at startup and again after a reward claim or after the coin window
     * closes, so it refreshes the page.
     */
    public void loadMainData() {
        new AsyncTask<Void, Void, MainfragmentResult>() {

            @Override
            protected MainfragmentResult doInBackground(Void... params) {
                MainfragmentResult mainfragmentResult = null;
                try {
                    mainfragmentResult = ApiClient.getInstance(getContext()).fetchMainInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mainfragmentResult;
            }

            @SuppressLint("ResourceType")
            @Override
            protected void onPostExecute(MainfragmentResult mainfragmentResult) {
                super.onPostExecute(mainfragmentResult);
                // Only a result whose status is "1" fills the views; a non-null result with any
                // other status changes nothing and shows no message.
                if (getContext() != null && mainfragmentResult != null && mainfragmentResult.getA().equals("1")) {
                    mainData = mainfragmentResult;
                    userNameText.setText("玩家" + mainfragmentResult.getC().getUinfo().getNicename());
                    // An empty avatar string skips loading, leaving whatever image the layout
                    // supplies.
                    if(!mainData.getC().getUinfo().getAvatar().equals("")){
                        ImageLoader.loadImage(mainData.getC().getUinfo().getAvatar(),avatarIcon,1);
                    }
                    coinText.setText("平台币 ：" + mainData.getC().getUinfo().getMoney() + "个 去充值>");
                    fanliText.setText(mainData.getC().getGinfo().getFanli());
                    // The expand button appears only when the welfare text takes four or more
                    // lines; with three or fewer there is nothing to expand.
                    if (fanliText.getLineCount() < 4) {
                        fanliButton.setVisibility(View.GONE);
                    }
                    if (mainData.getC().getUinfo().getId_card().equals("1")) {
                        verifyIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "main_authentication_img2"));
                        isIdVerified = true;
                        idCardText.setText("已绑定");
                    }
                    // A mobile flag of "1" means a phone is bound, which the change-password row
                    // requires.
                    isPhoneBound = mainData.getC().getUinfo().getMobile().equals("1");
                    activityText.setText(mainData.getC().getPost().getT_desc());
                    // A bonus amount of 0 hides the bonus row; otherwise the row shows the amount,
                    // and a claimed flag of 0 makes the button offer to claim, while any other
                    // value shows it as already claimed.
                    bonusCoinLayout.setVisibility(mainData.getC().getGinfo().getLhb() == 0 ? View.GONE : View.VISIBLE);
                    bonusCoinText.setText("游戏币：" + mainData.getC().getGinfo().getLhb());
                    bonusCoinButton.setText(mainData.getC().getGinfo().getLhb_get() == 0 ? "领取" : "已领取");
                    // The row with id ll_gm is shown only when the flshow value is 1.
                    getRootLayout().findViewById(MResource.getIdByName(getContext(), "id", "ll_gm")).setVisibility(mainData.getC().getGinfo().getFlshow() == 1 ? View.VISIBLE : View.GONE);
                } else if (getContext() != null && mainfragmentResult == null) {
                    Toast.makeText(getContext(), "连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }

    /**
     * Loads strategy entries in the background with the arguments "3" and "1"; an exception
     * becomes a null result and leaves every news item untouched.
     */
    public void loadStrategies() {
        new AsyncTask<Void, Void, GongLueResult>() {

            @Override
            protected GongLueResult doInBackground(Void... params) {
                GongLueResult gongLueResult = null;
                try {
                    gongLueResult = ApiClient.getInstance(getContext()).getGongLue("3", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return gongLueResult;
            }

            @Override
            protected void onPostExecute(final GongLueResult gongLueResult) {
                super.onPostExecute(gongLueResult);
                if (gongLueResult != null && getContext() != null) {
                    // addAll appends, so the list only matches the displayed items because this
                    // load runs once per panel.
                    strategyList.addAll(gongLueResult.getLists());
                    // The count is capped at three and the cases deliberately fall through: a
                    // count of 3 fills items 3, 2 and 1; a count of 2 fills 2 and 1; a count of 0
                    // matches no case and shows nothing.
                    int itemCount = strategyList.size() > 3 ? 3 : strategyList.size();
                    switch (itemCount) {
                        case 3:
                            // Two known tags get a red or blue badge background; any other tag
                            // keeps the layout's default background but still shows its text.
                            if (gongLueResult.getLists().get(2).getTag().equals("活动")) {
                                newsTag3.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "valnonor_red_bg"));
                            } else if (gongLueResult.getLists().get(2).getTag().equals("新闻")) {
                                newsTag3.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "valnonor_blue"));
                            }
                            newsTitle3.setText(gongLueResult.getLists().get(2).getPost_title());
                            newsTag3.setText(gongLueResult.getLists().get(2).getTag());
                            newsItem3.setVisibility(View.VISIBLE);
                        case 2:
                            if (gongLueResult.getLists().get(1).getTag().equals("活动")) {
                                newsTag2.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "valnonor_red_bg"));
                            } else if (gongLueResult.getLists().get(1).getTag().equals("新闻")) {
                                newsTag2.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "valnonor_blue"));
                            }
                            newsTag2.setText(gongLueResult.getLists().get(1).getTag());
                            newsTitle2.setText(gongLueResult.getLists().get(1).getPost_title());
                            newsItem2.setVisibility(View.VISIBLE);
                        case 1:
                            if (gongLueResult.getLists().get(0).getTag().equals("活动")) {
                                newsTag1.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "valnonor_red_bg"));
                            } else if (gongLueResult.getLists().get(0).getTag().equals("新闻")) {
                                newsTag1.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "valnonor_blue"));
                            }
                            newsTitle1.setText(gongLueResult.getLists().get(0).getPost_title());
                            newsTag1.setText(gongLueResult.getLists().get(0).getTag());
                            newsItem1.setVisibility(View.VISIBLE);

                    }
                }
            }
        }.execute();

    }


    /**
     * Each check is a separate if rather than else-if, but a view matches only one id, so one
     * branch runs per click. Most branches push a sub-page with a callback that pops the top page,
     * then add that page to the window with the shared params.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) //动态绑定
    {
        // This window is created directly and is not pushed onto openedPages, so the panel's close
        // path does not remove it.
        if (v.getId() == (MResource.getIdByName(context, "id", "ll_gm")))
            new GmIndexWindow(context);
        if (v.getId() == newsItem1.getId()) {
            // Opens the first strategy entry's URL in a web page; the item is only shown once the
            // list has at least one entry.
            openedPages.add(H5Window.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }, strategyList.get(0).getUrl(), "资讯攻略"));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == newsItem2.getId()) {
            // Same as the first item, for the entry at index 1.
            openedPages.add(H5Window.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }, strategyList.get(1).getUrl(), "资讯攻略"));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == newsItem3.getId()) {
            // Same as the first item, for the entry at index 2.
            openedPages.add(H5Window.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }, strategyList.get(2).getUrl(), "资讯攻略"));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == serverRow.getId()) {
            // The server page follows the usual push-and-pop pattern.
            openedPages.add(ServerWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == fanliButton.getId()) {
            // Collapses when already expanded, or when the text has fewer than four lines.
            // Example: not expanded and 6 lines, so the else branch raises the limit to 100 lines
            // and the button offers to collapse.
            if (isFanliExpanded || fanliText.getLineCount() < 4) {
                fanliText.setMaxLines(4);
                isFanliExpanded = false;
                fanliButton.setText("查看所有福利");
                arrowIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_jiantou_button"));
            } else {
                fanliText.setMaxLines(100);
                isFanliExpanded = true;
                fanliButton.setText("收起");
                arrowIcon.setImageResource(MResource.getIdByName(context, "drawable", "valnonor_jiantou_top"));
            }
        }
        if (v.getId() == passwordLayout.getId()) {
            // Changing the password needs a bound phone; without one the user only sees a toast.
            if (isPhoneBound) {
                AlertDialog changePasswordDialog = new ChangePasswordDialog(context);
                changePasswordDialog.show();
                changePasswordDialog.setCanceledOnTouchOutside(false);
                changePasswordDialog.setCancelable(false);
                changePasswordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                Toast.makeText(context, "未绑定手机无法修改密码", Toast.LENGTH_SHORT).show();
            }
        }
        if (v.getId() == copyUserText.getId()) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the logged-in username as plain text to the system clipboard.
            ClipData clipData = ClipData.newPlainText("text", ValnonorSDKAppService.userInfo.username);
            clipboard.setPrimaryClip(clipData);
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        }
        if (v.getId() == giftRow.getId()) {
            // The welfare page is built by createView, not show, but it is pushed and popped the
            // same way.
            openedPages.add(WelfareView.createView(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == dealRow.getId()) {
            // The deal page follows the usual push-and-pop pattern.
            openedPages.add(DealWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == kefuRow.getId()) {
            // The customer-service web page follows the usual push-and-pop pattern.
            openedPages.add(KefuWebWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == gonglueMoreText.getId()) {
            // The full strategy list page follows the usual push-and-pop pattern.
            openedPages.add(GongLueWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == voucherLayout.getId()) {
            // The coupon page follows the usual push-and-pop pattern.
            openedPages.add(CouponWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == trumpetLayout.getId()) {
            // The trumpet page follows the usual push-and-pop pattern.
            openedPages.add(TrumpetWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == messageLayout.getId()) {
            openedPages.add(MessageWindow.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                    // After the message page closes, the push setting is synced with the server
                    // only if the message row is still selected.
                    if (messageLayout.isSelected())
                        syncMessageSetting();//同步推送设置
                }
            }));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        // The logout callback gets the current username and is then cleared, so one registration
        // is notified at most once; the login flags are then flipped and the float window's logout
        // runs.
        if (v.getId() == logoutText.getId()) {
            if (FloatWindowManager.logoutCallback != null) {
                LogoutcallBack logoutcallBack = new LogoutcallBack();
                logoutcallBack.username = ValnonorSDKAppService.userInfo.username;
                FloatWindowManager.logoutCallback.logoutSuccess(logoutcallBack);
                FloatWindowManager.logoutCallback = null;
            }
            ValnonorSDKAppService.isLoggedOut = true;
            //设置退出变量
            ValnonorSDKAppService.isLoggedIn = false;
            //调用悬浮窗退出
            FloatWindowManager.logout();
        }
        // Ignored until the main data has loaded, because the activity URL comes from it.
        if (v.getId() == activityLayout.getId() && mainData != null) {
            openedPages.add(H5Window.show(context, new HamePageMessage() {
                @Override
                public void sendMessage(boolean isSuccess) {
                    windowManager.removeView(openedPages.get(openedPages.size() - 1));
                    openedPages.remove(openedPages.size() - 1);
                }
            }, mainData.getC().getPost().getUrl(), "活动详情"));
            windowManager.addView(openedPages.get(openedPages.size() - 1), layoutParams);
        }
        if (v.getId() == fanliTitleText.getId()) {
            Bundle bundle = new Bundle();
            // The action id 6 is handed to ImageLoader.openPage, which decides what to open.
            bundle.putInt("actionId", 6);
            ImageLoader.openPage(context, bundle);
        }
        if (v.getId() == avatarIcon.getId()) {
            Intent intent = new Intent(context, FloatWebActivity.class);
            // The profile page gets a signed URL built from the current user and time.
            intent.putExtra("url", buildSignedUrl("http://api.gamesdk.example/appview/User/sdkuser"));
            intent.putExtra("title", "个人中心");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // Compared by reference because this button is held in a field; a status of "1" reloads
        // the main data so the bonus row shows the claimed state, and any other status only shows
        // the server's message.
        if (v == bonusCoinButton) {
            ApiClient.getInstance(context).claimReward(new ResultCallback<ABCResult>() {
                @Override
                public void onSuccess(ABCResult result) {
                    Toast.makeText(getContext(), result.getB(), Toast.LENGTH_SHORT).show();
                    if ("1".equals(result.getA())) {
                        loadMainData();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(getContext(), "领取异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    Logger.msg(e.getLocalizedMessage());
                }
            });
        }
        // Opens the coin window and reloads the main data when it closes, so the coin balance text
        // refreshes.
        if (v == coinText) {
            final PtbWindow ptbWindow = new PtbWindow(context);
            ptbWindow.setDismissListener(new SideWindow.DismissListener() {
                @Override
                public void onDismiss() {
                    loadMainData();
                }
            });
        }
    }


    /**
     * Cuts the last three digits off the millisecond clock to get seconds, for example
     * "123456789012" becomes "123456789". It hashes username, app key and that time with MD5, then
     * appends game id, username, time and signature to the base URL. The app key goes into the
     * hash but not into the URL.
     */
    public String buildSignedUrl(String baseUrl) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        timestamp = timestamp.substring(0, timestamp.length() - 3);
        String sourceString = "username=" + ValnonorSDKAppService.userInfo.username + "&appkey=" + "YOUR_APP_KEY" + "&logintime=" + timestamp;
        String sign = Md5Util.md5(sourceString);
        return baseUrl + "?gameid=" + ValnonorSDKAppService.gameId + "&username=" + ValnonorSDKAppService.userInfo.username + "&logintime=" + timestamp + "&sign=" + sign;
    }


    /**
     * Building the panel adds its window right away; the static reference then points at this
     * newest panel, which is the one the static helpers act on.
     */
    public static FloatHomePage show(Context context, HamePageMessage homePageMessage) {
        if (instance != null)
            instance = null;
        return instance = new FloatHomePage(context, homePageMessage);
    }


    /**
     * Gives other code the shared params so extra pages can match the panel's size and position.
     */
    public static WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public static WindowManager getWindowManager() {
        return windowManager;
    }

    public static LinearLayout getRootLayout() {
        return rootLayout;
    }

    Context getContext() {
        return context;
    }

    /**
     * Removes every sub-page and then the root, but unlike dismiss it does not notify pageMessage.
     */
    public void removeViews() {
        for (int i = 0; i < openedPages.size(); i++) {
            windowManager.removeView(openedPages.get(i));
        }
        windowManager.removeView(rootLayout);
        instance = null;
    }

    /**
     * Needs a live instance, or it throws on the first line. It removes every sub-page and the
     * root, tells the opener the panel closed by sending false, and clears the instance.
     */
    public static void dismiss() {
        //移除控件
        for (int i = 0; i < instance.openedPages.size(); i++) {
            windowManager.removeView(instance.openedPages.get(i));
        }
        windowManager.removeView(rootLayout);
        pageMessage.sendMessage(false);
        instance = null;
    }

    /**
     * Posts the username and game id to the server. A returned value other than "0" turns push
     * messages on; "0" or a failed request turns them off. The stored setting and the row's
     * selected state always change together.
     */
    public void syncMessageSetting() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("n", ValnonorSDKAppService.userInfo.username);
        params.put("g", ValnonorSDKAppService.gameId);
        HttpRequester.getInstance().request("http://api.gamesdk.example/sdkapicoupon/login/setTime", params, new ResultCallback<Result>() {
            @Override
            public void onSuccess(Result message) {
                FloatWindowManager.setMessageEnabled(!"0".equals(message.getC()));
                messageLayout.setSelected(!"0".equals(message.getC()));
            }

            @Override
            public void onFailure(Exception e) {
                FloatWindowManager.setMessageEnabled(false);
                messageLayout.setSelected(false);
            }
        });
    }

    /**
     * Lets outside code push a page onto the current panel's stack with the shared params; it
     * needs a live instance.
     */
    public static void addPage(LinearLayout view) {
        instance.openedPages.add(view);
        windowManager.addView(view, layoutParams);

    }

    /**
     * Removes the topmost page; with an empty stack the index is -1 and the list lookup throws
     * IndexOutOfBoundsException.
     */
    public static void removeLastPage() {
        windowManager.removeView(instance.openedPages.get(instance.openedPages.size() - 1));
        instance.openedPages.remove(instance.openedPages.size() - 1);

    }


    /**
     * The float toggle passes an implementation to ConfirmDialog; its onConfirm switches the float
     * flag off, updates the icon and hides the float window.
     */
    public interface CloseCallback {
        void onConfirm();
    }


}
