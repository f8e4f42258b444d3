package com.almevio.stub;

import com.almevio.lihuo.Util.CryptoUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Wsdk's /sdkstandard/ endpoints (SdkHttpClient), answered from in-memory state: accounts logged in
 * here, the orders they placed and the roles they reported. Bodies and answers are CryptoUtil-encoded JSON; answers
 * are {"a": code, "b": message, "c": data}.
 */
public final class StandardStub extends StubServer.Handler {
    private static final Map<String, JSONObject> accounts = new HashMap<>();
    private static final Map<String, JSONObject> orders = new HashMap<>();
    private static final Map<String, JSONObject> roles = new HashMap<>();

    /** The role last reported for user/server/role id, or null (what this server has on record). */
    public static synchronized JSONObject role(String username, String serverId, String roleId) {
        return roles.get(username + "/" + serverId + "/" + roleId);
    }

    /** The order placed under the server's order id, or null. */
    public static synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    @Override
    String answer(String path, String query, String body) throws Exception {
        JSONObject request = new JSONObject(CryptoUtil.decrypt(body));
        JSONObject answer;
        synchronized (StandardStub.class) {
            switch (path) {
                case "/sdkstandard/login/index": answer = login(request); break;
                case "/sdkstandard/pay/index": answer = pay(request); break;
                case "/sdkstandard/role/index": answer = role(request); break;
                default: return null;
            }
        }
        return CryptoUtil.encrypt(answer.toString());
    }

    /** Logs in the user the platform login vouches for (extrasparams carries the same user name and its time). */
    private static JSONObject login(JSONObject request) throws Exception {
        String username = request.optString("username");
        if (username.isEmpty()) return result(0, "用户名不能为空", null);
        JSONObject platform = new JSONObject(request.optString("extrasparams", "{}"));
        if (!username.equals(platform.optString("username")) || platform.optLong("logintime") <= 0) {
            return result(0, "登录信息无效", null);
        }
        JSONObject account = new JSONObject();
        account.put("username", username);
        account.put("token", UUID.randomUUID().toString().replace("-", ""));
        account.put("age", Integer.parseInt(request.optString("age", "0")));
        account.put("logintime", String.valueOf(System.currentTimeMillis() / 1000));
        account.put("gameid", request.optString("gameid"));
        accounts.put(username, account);
        return result(1, "登录成功", account);
    }

    /** Places an order for a logged-in user: a positive amount and a game order id not used before. Unpaid. */
    private static JSONObject pay(JSONObject request) throws Exception {
        String username = request.optString("username");
        if (!accounts.containsKey(username)) return result(0, "请先登录", null);
        double amount;
        try {
            amount = Double.parseDouble(request.optString("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return result(0, "金额错误", null);
        String cpOrderId = request.optString("cporderid");
        for (JSONObject order : orders.values()) {
            if (order.getString("cporderid").equals(cpOrderId)) return result(0, "订单号重复", null);
        }
        JSONObject order = new JSONObject();
        order.put("orderid", "WS" + request.optString("gameid") + String.format("%06d", orders.size() + 1));
        order.put("cporderid", cpOrderId);
        order.put("username", username);
        order.put("amount", request.optString("amount"));
        order.put("goodsname", request.optString("goodsname"));
        order.put("status", 0);
        orders.put(order.getString("orderid"), order);
        return result(1, "下单成功", order);
    }

    /** Keeps the role a logged-in user reports. */
    private static JSONObject role(JSONObject request) throws Exception {
        String username = request.optString("username");
        if (!accounts.containsKey(username)) return result(0, "请先登录", null);
        roles.put(username + "/" + request.optString("serverid") + "/" + request.optString("roleid"), request);
        return result(1, "上报成功", null);
    }

    private static JSONObject result(int code, String message, JSONObject data) throws Exception {
        JSONObject result = new JSONObject();
        result.put("a", code);
        result.put("b", message);
        if (data != null) result.put("c", data);
        return result;
    }
}
