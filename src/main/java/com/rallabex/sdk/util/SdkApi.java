/*
 * Builds the request body for each server call as a map of short keys and hands it to
 * HttpRequester.post. post sends it as JSON on a worker thread and answers the callback on the
 * main thread. Values come from the caller's objects and from static fields of the app service
 * class, such as game id, game key, channel code, device data and logged-in user, all read at call
 * time.
 */
package com.rallabex.sdk.util;

import android.util.Log;

import com.rallabex.sdk.ValnonorSDKAppService;
import com.rallabex.sdk.domain.LoginResult;
import com.rallabex.sdk.domain.OrderInfo;
import com.rallabex.sdk.domain.PayWayResult;
import com.rallabex.sdk.domain.RoleInfo;
import com.rallabex.sdk.domain.ZbcResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class SdkApi {
    public static SdkApi instance;

    /**
     * Lazily creates one shared instance; the second null check inside the lock stops two threads
     * from each creating one.
     */
    public static SdkApi getInstance() {
        if (instance == null) {
            synchronized (SdkApi.class) {
                if (instance == null) {
                    instance = new SdkApi();
                }
            }
        }
        return instance;
    }

    public void createTtbOrder(OrderInfo info, ResultCallback<ZbcResult> callback) {
        Map<String, Object> data = new LinkedHashMap<>();
        // The price is converted to a double and multiplied by 10, so a price of 6 goes out as
        // 60.0; createWechatOrder sends the price unchanged.
        data.put("b", Double.valueOf(info.getPrice()) * 10.0);
        data.put("c", ValnonorSDKAppService.deviceMsg.imeil);
        data.put("d", ValnonorSDKAppService.gameId);
        data.put("e", ValnonorSDKAppService.channelCode);
        data.put("f", ValnonorSDKAppService.loggedInUser);
        data.put("x", info.getRoleId());
        data.put("h", info.getServerId());
        data.put("j", ValnonorSDKAppService.gameKey);
        data.put("os", "an");
        data.put("k", info.getGoodsName());
        data.put("l", info.getGoodsDesc());
        data.put("y", info.getAttach());

        HttpRequester.getInstance().post(HttpUrl.URL_PAY_PTB,
                data, callback);
    }

    public void reportRole(RoleInfo info, boolean isCreate) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("z", ValnonorSDKAppService.loggedInUser);
        data.put("b", ValnonorSDKAppService.gameKey);
        data.put("c", info.getRoleId());
        data.put("d", info.getRoleName());
        data.put("e", info.getRoleLevel());
        data.put("f", info.getServerId());
        data.put("x", info.getServerName());
        data.put("h", info.getExt());
        data.put("i", ValnonorSDKAppService.gameId);
        // The flag is sent to the server as 1 or 0.
        data.put("isCreate", isCreate ? 1 : 0);

        // A null callback makes this fire-and-forget: request logs the reply and returns without
        // reporting success or failure to anyone.
        HttpRequester.getInstance().post(HttpUrl.URL_ROLE_REPORT, data, null);
    }

    /**
     * Sends only the game and user identity; the reply is parsed into PayWayResult.
     */
    public void getPayWay(ResultCallback<PayWayResult> callback) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("z", ValnonorSDKAppService.gameId);
        data.put("b", ValnonorSDKAppService.gameKey);
        data.put("zz", ValnonorSDKAppService.loggedInUser);

        HttpRequester.getInstance().post(HttpUrl.URL_PAY_WAY,
                data, callback);
    }

    public void login(String name, String password, ResultCallback<LoginResult> callback) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("z", name);
        data.put("b", password);
        data.put("c", 2);
        data.put("d", ValnonorSDKAppService.gameKey);
        data.put("x", ValnonorSDKAppService.gameId);
        data.put("e", ValnonorSDKAppService.deviceMsg.imeil);
        data.put("f", ValnonorSDKAppService.channelCode);
        data.put("h", ValnonorSDKAppService.deviceMsg.deviceinfo);
        Log.e("wsdk", "2");
        HttpRequester.getInstance().post(HttpUrl.URL_LOGIN,
                data, callback);
    }

    public void checkIdCard(String idCard, String realName, String userName,
                            ResultCallback<ZbcResult> callback) {
        // Uses a key set of its own: the user name goes under id and the game key under g, and no
        // device or channel values are sent.
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("i", idCard);
        post.put("r", realName);
        post.put("id", userName);
        post.put("g", ValnonorSDKAppService.gameKey);

        HttpRequester.getInstance().post(HttpUrl.URL_AUTH,
                post, callback);
    }

    /**
     * Uses the same keys as createTtbOrder, but with a different endpoint and the price sent as
     * given.
     */
    public void createWechatOrder(OrderInfo info, ResultCallback<ZbcResult> callback) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("b", info.getPrice());
        data.put("c", ValnonorSDKAppService.deviceMsg.imeil);
        data.put("d", ValnonorSDKAppService.gameId);
        data.put("e", ValnonorSDKAppService.channelCode);
        data.put("f", ValnonorSDKAppService.loggedInUser);
        data.put("x", info.getRoleId());
        data.put("h", info.getServerId());
        data.put("j", ValnonorSDKAppService.gameKey);
        data.put("os", "an");
        data.put("k", info.getGoodsName());
        data.put("l", info.getGoodsDesc());
        data.put("y", info.getAttach());

        HttpRequester.getInstance().post(HttpUrl.URL_PAY_WECHAT,
                data, callback);
    }

    /**
     * Builds exactly the same map as login, key for key, including the constant 2; only the
     * endpoint differs, and the reply parses into the same LoginResult.
     */
    public void registerAccount(String name, String password, ResultCallback<LoginResult> callback) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("z", name);
        data.put("b", password);
        data.put("c", 2);
        data.put("d", ValnonorSDKAppService.gameKey);
        data.put("x", ValnonorSDKAppService.gameId);
        data.put("e", ValnonorSDKAppService.deviceMsg.imeil);
        data.put("f", ValnonorSDKAppService.channelCode);
        data.put("h", ValnonorSDKAppService.deviceMsg.deviceinfo);

        HttpRequester.getInstance().post(HttpUrl.URL_REGISTER, data, callback);
    }
}
