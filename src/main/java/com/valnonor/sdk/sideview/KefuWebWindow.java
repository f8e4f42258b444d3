/*
 * Shows a customer service page built around a WebView that loads a signed URL for the current
 * user and game, plus a button that opens CancellationActivity. The constructor inflates the
 * layout, plays the enter animation and then sets up the WebView. Its client loads http and https
 * links itself and handles a few other schemes by starting other apps, opening the dialer or
 * copying text to the clipboard. buildUrl signs the username and a timestamp in seconds with
 * Md5Util. Tapping back plays the exit animation and reports to pageMessage after 500 ms.
 */
package com.valnonor.sdk.sideview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.ui.CancellationActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Md5Util;
import com.valnonor.sdk.util.UConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class KefuWebWindow implements View.OnClickListener {

    public Context context;
    public LayoutInflater inflater;
    public static LinearLayout rootView;
    public static KefuWebWindow instance;
    public Handler handler;
    public LinearLayout sumLinear;
    public HamePageMessage pageMessage;
    public Animation anim_in;//渐入
    public Animation anim_out;//渐出
    public ImageView back;
    public TextView feedbackButton;
    public WebView webView;

    public KefuWebWindow(Context context, HamePageMessage pageMessage) {
        this.pageMessage = pageMessage;
        handler = new Handler();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and stored in the static rootView that show returns.
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "fragment_ke_fu"), null);
        // 加载动画
        initAnimation();
        // 获取布局
        initSumView();
        // 获取点击事件
        back = rootView.findViewById(MResource.getIdByName(context, "id", "back"));
        back.setOnClickListener(this);

        // feedback
        feedbackButton = rootView.findViewById(MResource.getIdByName(context, "id", "fragment_kefu_feedback"));
        // The WebView has to be found here, before initWebView runs at the end of the constructor.
        webView = rootView.findViewById(MResource.getIdByName(context, "id", "kefu_webview"));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CancellationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        //在线客服
        initWebView();
    }

    /**
     * Builds a fresh window on each call; the constructor sets the static rootView that is
     * returned.
     */
    public static LinearLayout show(Context context, HamePageMessage pageMessage) {
        if (rootView == null) {
            instance = new KefuWebWindow(context, pageMessage);
        } else {
            instance = null;
            rootView = null;
            instance = new KefuWebWindow(context, pageMessage);
        }
        return rootView;
    }

    public static String decodeUrl(String url) {
        String decode = "";
        try {
            String text = new String(url.getBytes(), "UTF-8");
            decode = URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return decode;
    }

    public void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the loaded page, and the app cache is
        // turned off.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);

        // This client governs the loads that follow. Every non-http scheme is consumed by
        // returning true, whether or not a branch below matches it. http and https return false,
        // so the WebView loads them itself.
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        //微信跳转
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            if (url.startsWith("weixin://")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(intent);
                                webView.goBack();
                                return true;
                            } else {
                                // tel: links open the dialer with the number filled in rather than
                                // placing a call. A failure to start the dialer is only printed.
                                if (url.startsWith("tel:")) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                //一键复制
                                if (url.startsWith("wancopy://?")) {
                                    String str = decodeUrl(url);
                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("simple text", str.substring(11, str.length()));
                                    Toast.makeText(context, "" + str.substring(11, str.length()), Toast.LENGTH_SHORT).show();
                                    clipboard.setPrimaryClip(clip);
                                }
                                //qq客服
                                if (url.startsWith("mqq:")) {
                                    if (isQqInstalled(context)) {
                                        String chatUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + url.substring(6, url.length());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatUrl));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        Toast.makeText(context, "未安装手机qq", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );
        webView.loadUrl(buildUrl(UConstants.WEBVIEW_KEFU));
    }

    /**
     * Scans every installed package for either of two package names, ignoring case, and stops at
     * the first match. A null list or no match gives false.
     */
    public boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                String packageName = infos.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite") || packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    installed = true;
                    break;
                } else {
                    installed = false;
                }
            }
        } else {
            installed = false;
        }
        return installed;
    }

    /**
     * logintime is the current time in seconds, made by dropping the last three digits of the
     * millisecond value, so 1234567890123 becomes 1234567890. The MD5 sign covers username, the
     * fixed appkey and logintime in that order. The appkey is not sent in the query.
     */
    public String buildUrl(String baseUrl) {
        String logintime = System.currentTimeMillis() + "";
        logintime = logintime.substring(0, logintime.length() - 3);
        String signSource = "username=" + ValnonorSDKAppService.userInfo.username + "&appkey=" + "YOUR_APP_KEY" + "&logintime=" + logintime;
        String sign = Md5Util.md5(signSource);
        String url = baseUrl + "?gameid=" + ValnonorSDKAppService.gameId + "&username=" + ValnonorSDKAppService.userInfo.username + "&logintime=" + logintime + "&sign=" + sign + "&device=" + "android";
        return url;
    }

    /**
     * Landscape and portrait use different enter and exit animations, chosen by
     * FloatHomePage.isPortrait. Fill-after keeps each animation's end state on the view once it
     * finishes.
     */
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
        // 背景布局动画
        sumLinear = rootView.findViewById(MResource.getIdByName(context, "id", "sum_lin"));//中心布局容器
        sumLinear.setAnimation(anim_in);
        sumLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Only the back button is registered with this listener, so every click here closes the page.
     * Back is disabled, the content is hidden with the exit animation, and sendMessage(false)
     * follows 500 ms later.
     */
    @Override
    public void onClick(View v) {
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
}
