/*
 * Two helpers. loadImage downloads a bitmap on HttpRequester's pool and sets it on the main
 * thread, using the view's tag to drop results that arrive late. openPage builds an action-page
 * URL from a Bundle and the current session, then opens it in FloatWebActivity.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatWebActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads pictures from the server into ImageViews, and opens the SDK's action pages (Bundle key actionId). */
public class ImageLoader {
    public static final String ACTION_URL = "http://api.gamesdk.example/appview/Action/index";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Loads url into view off the main thread; mode is the caller's display hint (0 plain, 1 avatar, 2 list icon). */
    public static void loadImage(final String url, final ImageView view, int mode) {
        // With an empty url nothing is loaded and the view's tag is left as it was.
        if (TextUtils.isEmpty(url)) return;
        // The url goes into the tag before the download starts. A recycled view that is later
        // tagged with another url will then reject this result.
        view.setTag(url);
        HttpRequester.POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                    http.setConnectTimeout(5000);
                    http.setReadTimeout(5000);
                    final Bitmap bitmap;
                    try (InputStream in = http.getInputStream()) {
                        // decodeStream gives null for data it cannot decode. In that case nothing
                        // is posted and the view keeps its current image.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        http.disconnect();
                    }
                    if (bitmap == null) return;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Say a row asked for image A and then image B. If A finishes last,
                            // the tag is B, so A is dropped.
                            if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged, and the view is left unchanged.
                    Logger.msg("image " + url + ": " + e);
                }
            }
        });
    }

    /**
     * Opens the action page the bundle names: actionId 3 is trading (deal 1 the listings, 2 selling; gid the game),
     * 6 the recharge rebate.
     */
    public static void openPage(Context context, Bundle bundle) {
        // A Bundle without actionId gives 0.
        int actionId = bundle.getInt("actionId");
        StringBuilder url = new StringBuilder(ACTION_URL).append("?actionId=").append(actionId);
        // Bundle {actionId:3, deal:1} gives "…?actionId=3&deal=1&gid=<session game
        // id>&username=<user>". Without a deal key, no deal parameter is added.
        if (bundle.containsKey("deal")) url.append("&deal=").append(bundle.getInt("deal"));
        // A gid in the Bundle is read as a String and overrides the session's game id.
        url.append("&gid=").append(bundle.containsKey("gid") ? bundle.getString("gid") : ValnonorSDKAppService.gameId);
        url.append("&username=").append(ValnonorSDKAppService.userInfo.username);
        Intent intent = new Intent(context, FloatWebActivity.class);
        // Every actionId other than 3 gets the rebate title.
        intent.putExtra("title", actionId == 3 ? "账号交易" : "充值返利");
        intent.putExtra("url", url.toString());
        // NEW_TASK lets a context that is not an Activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
