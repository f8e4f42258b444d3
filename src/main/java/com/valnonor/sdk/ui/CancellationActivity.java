package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

/** The feedback / account cancellation page of the support window, a web page for the logged-in user. */
public class CancellationActivity extends Activity {
    public static final String URL = "http://api.gamesdk.example/appview/User/cancellation";
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_activity_web"));
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"))).setText("意见反馈");
        webView = findViewById(MResource.getIdByName(this, "id", "wv"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URL + "?gameid=" + ValnonorSDKAppService.gameId + "&username=" + ValnonorSDKAppService.userInfo.username);
    }
}
