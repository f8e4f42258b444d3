/*
 * Calls the float pages' coupon API. Each method builds a form with params, which always starts
 * with the session's username and gameid followed by the method's own pairs. Most methods post
 * through call, which blocks, logs the exchange and parses the JSON with Gson into the result
 * class. claimReward and requestPtbPay instead hand the form to HttpRequester.request and get
 * their answer later on the main thread. The blocking methods must run off the main thread, and
 * they return null on any failure.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.CouponListResult;
import com.valnonor.sdk.domain.CouponMyListResult;
import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.GiftReceiveResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ServerResult;
import com.valnonor.sdk.domain.SystemMessageResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The float pages' server calls (form POSTs under {@link #BASE}, JSON answers). The synchronous ones run inside the
 * pages' AsyncTasks and answer null when the call fails; claimReward and requestPtbPay go through HttpRequester.
 */
public class ApiClient {
    public static final String BASE = "http://api.gamesdk.example/sdkapicoupon/";
    public static ApiClient instance;

    /**
     * The context is not used. The instance has no fields, so any ApiClient works the same way.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** The session's user and game, sent with every call. */
    public Map<String, Object> params(Object... keysAndValues) {
        // A LinkedHashMap keeps insertion order, so the body always reads username=…&gameid=… and
        // then the extra pairs in the order they were given.
        Map<String, Object> params = new LinkedHashMap<>();
        // userInfo is read at call time, so a user must be logged in before any call here.
        params.put("username", ValnonorSDKAppService.userInfo.username);
        params.put("gameid", ValnonorSDKAppService.gameId);
        // Arguments are taken as key/value pairs, and a trailing key without a value is dropped:
        // params("page", 2, "x") adds only page=2. Because put replaces, a pair keyed "username"
        // or "gameid" overrides the session value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return params;
    }

    public <T> T call(String path, Map<String, Object> params, Class<T> type) {
        try {
            // The path is appended to BASE. For example, "Coupon/lists" posts to BASE +
            // "Coupon/lists".
            String answer = HttpRequester.postForm(BASE + path, params);
            Logger.msg("Valnonor " + path + " " + params + "\nresult = " + answer);
            return new Gson().fromJson(answer, type);
        } catch (Exception e) {
            Logger.msg("Valnonor " + path + " failed: " + e);
            return null;
        }
    }

    public MainfragmentResult fetchMainInfo() {
        return call("User/main", params(), MainfragmentResult.class);
    }

    /** One page of news and guides, num per page. */
    public GongLueResult getGongLue(String num, String page) {
        return call("Article/lists", params("num", num, "page", page), GongLueResult.class);
    }

    public void claimReward(ResultCallback<ABCResult> callback) {
        // There is no return value. The parsed ABCResult, or the failure, reaches the callback on
        // the main thread.
        HttpRequester.getInstance().request(BASE + "User/lhb", params(), callback);
    }

    public void requestPtbPay(String payType, String amount, ResultCallback<Result> callback) {
        HttpRequester.getInstance().request(BASE + "Pay/ptb", params("paytype", payType, "amount", amount), callback);
    }

    /** json: {i: username, r: real name, g: game id, id: ID card number}. */
    public ResultCode submitIdentify(String json) {
        return call("User/identify", params("data", json), ResultCode.class);
    }

    public FloatTrumpetResult getFloatTrumpet() {
        return call("User/trumpet", params(), FloatTrumpetResult.class);
    }

    /** Renames the sub-account xh. */
    public ABCResult changeNickname(String nickname, String xh) {
        return call("User/nickname", params("nickname", nickname, "xh", xh), ABCResult.class);
    }

    public ABCResult sendCode(String type, String phone) {
        return call("Sms/send", params("type", type, "phone", phone), ABCResult.class);
    }

    public ABCResult resetPassword(String code, String phone, String password) {
        return call("User/resetpwd", params("code", code, "phone", phone, "password", password), ABCResult.class);
    }

    public CouponListResult getCouponList() {
        return call("Coupon/lists", params(), CouponListResult.class);
    }

    public ABCResult receiveCoupon(String cid) {
        return call("Coupon/receive", params("cid", cid), ABCResult.class);
    }

    public CouponMyListResult getMyCoupons(String page) {
        return call("Coupon/my", params("page", page), CouponMyListResult.class);
    }

    /** Pages count from 0. */
    public SystemMessageResult getSystemMessages(int page) {
        // buildParams turns the int into text, so page 0 is sent as page=0.
        return call("Message/lists", params("page", page), SystemMessageResult.class);
    }

    /** type "1": servers open, "0": opening soon. */
    public ServerResult getServerList(String page, String type) {
        // page and type go out exactly as given. The meaning of type comes from the server.
        return call("Server/lists", params("page", page, "type", type), ServerResult.class);
    }

    public DealResult getDealList(String page) {
        return call("Deal/lists", params("page", page), DealResult.class);
    }

    public GiftResult getGiftList(String page) {
        return call("Gift/lists", params("page", page), GiftResult.class);
    }

    public GiftReceiveResult receiveGift(String id) {
        return call("Gift/receive", params("id", id), GiftReceiveResult.class);
    }
}
