/*
 * Builds a full-size web page panel: show() inflates a fresh layout, slides its main body in, sets
 * the title and loads the given URL into an embedded WebView, then returns the root view for the
 * caller to attach. The constructor must load the animations, then set up the body layout, then
 * the views, because the body takes the in animation and the close handler uses both the body and
 * the out animation. Closing plays the out animation and, 500 ms later, reports false through the
 * HamePageMessage callback. Links to http or https stay in the WebView, while tel, mqq and mqqapi
 * links are handed to other apps through intents.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.HamePageMessage;
import com.valnonor.sdk.util.MResource;

public class H5Window {
    private RelativeLayout sumLayout; //主布局
    /**
     * Static, so it holds the root of the most recently shown window; each show() call replaces
     * it.
     */
    private static LinearLayout rootView;// 根view
    private Handler handler = new Handler();// 处理类
    private HamePageMessage pageMessage;// 回调消息
    private Animation inAnimation;
    private Animation outAnimation;
    private Context context;// Activitycontext  上下文对象
    private LayoutInflater inflater;
    /**
     * Set by show() to the latest window; each call overwrites it.
     */
    private static H5Window instance;// H5Window对象实例
    private ImageView cancelButton;// 取消按钮
    private WebView webView;
    private String url;//加载url
    private String title;//加载标题
    private TextView titleView;

    /**
     * The layout is inflated first because every step below looks up its views in rootView;
     * initAnimations must run before showSumLayout, which applies inAnimation to the body.
     */
    public H5Window(Context context, HamePageMessage pageMessage, String url, String title) {
        this.pageMessage = pageMessage;
        this.context = context;
        this.url = url;
        this.title = title;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(MResource.getIdByName(context, "layout", "valnonor_sdk_float_h5"), null);
        initAnimations();// 初始化动态效果
        showSumLayout();// 初始化SumLayout
        initViews();
    }

    /**
     * Both branches end the same way: a new window is built over a newly inflated layout, so each
     * call returns a different view and the earlier one is dropped from the static fields. The
     * returned view is not attached here; the caller adds it to its own container.
     */
    public static LinearLayout show(Context context, HamePageMessage pageMessage, String url, String title) {
        if (rootView == null) {
            instance = new H5Window(context, pageMessage, url, title);
        } else {
            instance = null;
            rootView = null;
            instance = new H5Window(context, pageMessage, url, title);
        }
        return rootView;
    }

    /*
  * 初始化动画效果
  */
    private void initAnimations() {
        // Picks the animation pair by orientation: when FloatHomePage.isPortrait is false the
        // homepage_in/homepage_out resources are used, otherwise homepage_in2/homepage_out2.
        if (!FloatHomePage.isPortrait) {
            inAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in"));
            outAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out"));
        } else {
            inAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_in2"));
            outAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "homepage_out2"));
        }
        // Fill-after keeps each animation's final state once it ends, so the body stays where the
        // animation left it.
        inAnimation.setFillEnabled(true);
        inAnimation.setFillAfter(true);
        outAnimation.setFillEnabled(true);
        outAnimation.setFillAfter(true);
    }

    private void initViews() {
        webView = rootView.findViewById(MResource.getIdByName(context, "id", "wv_content"));
        cancelButton = rootView.findViewById(MResource.getIdByName(context, "id", "iv_cancel"));
        titleView = rootView.findViewById(MResource.getIdByName(context, "id", "tv_charge_title"));
        titleView.setText(title);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabling the button first means a second tap during the 500 ms wait does
                // nothing, so sendMessage(false) is posted only once.
                cancelButton.setClickable(false);
                sumLayout.setAnimation(outAnimation);
                sumLayout.setVisibility(View.INVISIBLE);
                // The handler was created on the thread that built the window, so the callback
                // runs there after 500 ms.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        pageMessage.sendMessage(false);
                    }
                }, 500);
            }
        });
        WebSettings settings = webView.getSettings();
        // 设置webview推荐使用的窗口
        settings.setUseWideViewPort(true);
        //设置webview加载的页面的模式
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);//开启webview对JavaScript的支持，使网页支持js
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                H5Window.this.filePathCallback = filePathCallback;
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            //重写此方法，点击网页的链接也依然在WebView中显示
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // 是否启用javascript，默认false(禁用)，建议开启,一般的网站都要开启;
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置启用或禁用加载页面资源，默认开启(启用)
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 设置启用或禁用应用程序缓存API，默认false(禁用)
        webView.getSettings().setAppCacheEnabled(false);
        // 是否开启本地DOM储存，默认false(关闭)，它使用的是HTML5提出的DOM storage API
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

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

                boolean ret = false;
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    ret = false;
                } else {
                    if (url.startsWith("tel:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse(url));
                            // NEW_TASK lets startActivity work even when the context is not an
                            // Activity; if no app handles the intent, startActivity throws, and
                            // the exception is caught and printed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // mqq: and mqqapi: links are opened with ACTION_VIEW, leaving them to
                    // whichever installed app handles that scheme.
                    if (url.startsWith("mqq:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (url.startsWith("mqqapi:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ret = true;
                }

                return ret;
            }

        });
        // Loading starts last, after the settings and both clients above are in place.
        webView.loadUrl(url);

    }


    /**
     * Holds the callback last passed to onShowFileChooser by the chrome client.
     */
    private ValueCallback<Uri[]> filePathCallback;


    /**
     * 初始化SumLayout
     */
    public void showSumLayout() {
        // 主体布局
        sumLayout = rootView.findViewById(MResource.getIdByName(context, "id", "sum_lin"));
        // setAnimation only attaches inAnimation; it plays when the view is next drawn, which
        // happens once it is made visible.
        sumLayout.setAnimation(inAnimation);
        sumLayout.setVisibility(View.VISIBLE);
    }
}
