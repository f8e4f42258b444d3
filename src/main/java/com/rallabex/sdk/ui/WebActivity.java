/*
 * In-app browser: loads the url extra, adding a Referer of HttpUrl.URL_BASE when the title extra
 * is 支付. http and https links load in the WebView; weixin:, tel:, mqq: and mqqapi: links go to
 * outside apps. Page image uploads go through a system chooser, and its result returns to the
 * page's callback. After a weixin: link launches, coming back here finishes the activity with
 * result 11, which ChargeActivity reads as the end of a web payment.
 */
package com.rallabex.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallabex.sdk.util.HttpUrl;
import com.rallabex.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity {
    public TextView titleText;
    public WebView webView;
    public ValueCallback<Uri> uploadCallback;
    /**
     * Set by onShowFileChooser and cleared once answered; while it is non-null the page is waiting
     * for files.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    public String url;
    public boolean payReturnPending = false; // set after a weixin: link was opened; the page closes with result 11 on resume

    @Override
    public String getLayoutName() {
        return "wansdk_activity_web";
    }

    public final void handleFileResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes and calls that arrive with no page callback waiting.
        if (requestCode != 10000 || fileChooserCallback == null) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // A multi-select result arrives as ClipData; when a single data string is also
            // present, a one-element array replaces that list.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Delivers null on cancel, then clears the field so the same callback is never answered
        // twice.
        fileChooserCallback.onReceiveValue(results);
        fileChooserCallback = null;
    }

    @Override
    public void initViews() {
        findViewByName("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = findViewByName("tv_title");
        titleText.setText(getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("url");
        webView = findViewByName("wv");
        configWebView();

        // The title extra doubles as the switch for the payment Referer header.
        if ("支付".equals(titleText.getText().toString())) {
            Map<String, String> extraHeaders = new HashMap<>(1);
            extraHeaders.put("Referer", HttpUrl.URL_BASE);
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }

    public final void configWebView() {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileChooserCallback = filePathCallback;
                WebActivity.this.openFileChooser();
                // Returning true tells the WebView this activity will answer filePathCallback.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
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
                Logger.msg(url);
                // The flag is set before startActivity so that onResume closes the page once the
                // user returns; if no app takes the link it is cleared and the page stays open.
                if (url.startsWith("weixin:")) {
                    payReturnPending = true;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        payReturnPending = false;
                        Logger.msg(e.getLocalizedMessage());
                    }
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // Other schemes are sent out by prefix, launch errors are only printed, and the
                // final return true keeps the WebView from loading any of them.
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(url.startsWith("mqq:")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(url.startsWith("mqqapi:")){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Opens a chooser for picking an image.
     */
    public final void openFileChooser() {
        // Limited to openable image content; request code 10000 matches the checks in
        // onActivityResult and handleFileResult.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The single Uri is only used by uploadCallback; the array callback reads the intent again
        // in handleFileResult.
        if (requestCode != 10000 || (uploadCallback == null && fileChooserCallback == null)) {
            return;
        }
        Uri result = null;
        if (intent != null && resultCode == RESULT_OK) {
            result = intent.getData();
        }
        if (fileChooserCallback != null) {
            handleFileResult(requestCode, resultCode, intent);
        } else if (uploadCallback != null) {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first start, but the flag is only true after a weixin: link
        // launched, so this fires when the user returns from that app.
        if (payReturnPending) {
            setResult(11);
            finish();
        }
    }
}
