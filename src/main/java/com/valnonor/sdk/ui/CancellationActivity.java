package com.valnonor.sdk.ui;

import android.os.Bundle;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatWebActivity;

/** The feedback / account cancellation page of the support window, a web page for the logged-in user. */
public class CancellationActivity extends FloatWebActivity {
    public static final String URL = "http://api.gamesdk.example/appview/User/cancellation";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are written before super.onCreate so the base page finds them. userInfo must
        // be set before this runs, and gameid and username go in the query string.
        getIntent().putExtra("title", "意见反馈")
                .putExtra("url", URL + "?gameid=" + ValnonorSDKAppService.gameId + "&username=" + ValnonorSDKAppService.userInfo.username);
        super.onCreate(savedInstanceState);
    }
}
