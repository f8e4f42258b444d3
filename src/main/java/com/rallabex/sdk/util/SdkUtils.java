/*
 * Helpers that gather device details into a DeviceMsg, open a page in WebActivity with a title and
 * URL, and read the default WebView user agent.
 */
package com.rallabex.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rallabex.sdk.domain.DeviceMsg;
import com.rallabex.sdk.ui.WebActivity;

public class SdkUtils {

    public static DeviceMsg getDeviceMsg(Context context){
        DeviceMsg deviceMsg = new DeviceMsg();
        deviceMsg.deviceinfo = "android" + android.os.Build.VERSION.RELEASE;
        deviceMsg.devicename = android.os.Build.MODEL;
        /**
         * "设置User-Agent  ";
         */
        deviceMsg.userua = getUserAgent(context);

        deviceMsg.net_type = NetworkUtil.getNetworkType(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Stored as vertical dpi, an asterisk, then horizontal dpi, so 440 on both axes gives
        // 440.0*440.0.
        deviceMsg.dpi = dm.ydpi + "*" + dm.xdpi;
        return deviceMsg;
    }

    public static void openWebPage(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that is
        // not an Activity, so any context works here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取WebView的User-Agent
     *
     * @param context context
     * @return the WebView user agent
     */
    public static String getUserAgent(final Context context) {
        // A throwaway WebView is made just to read its default user-agent string and is destroyed
        // right after. A WebView must be created on the main thread, so getDeviceMsg carries that
        // requirement too.
        WebView webView = new WebView(context);
        webView.layout(0, 0, 0, 0);
        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        webView.destroy();
        return userAgent;
    }
}
