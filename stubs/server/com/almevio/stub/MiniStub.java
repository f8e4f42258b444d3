package com.almevio.stub;

import com.almevio.stub.ValnonorStub.Account;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallabex.sdk.util.Codec;
import com.valnonor.sdk.util.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mini SDK's server (https://api.gamesdk.example/sdkmini/), answered from in-memory state:
 * accounts (ValnonorStub's, one store for both: register creates, login checks the password, which
 * com.valnonor.sdk's password reset changes), sessions (login opens one, the pay and role calls
 * need one), real names, platform-coin balances and orders. Requests and answers are JSON encoded with the
 * SDK's own {@link Codec}. Sign-in, real name and billing are plain stand-ins: a platform-coin payment
 * answers unpaid unless a test set {@link StubServer#paid}; real name is asked for only when a test set
 * {@link #realNameRequired}.
 */
public final class MiniStub extends StubServer.Handler {
    /** Whether login answers ask for a real name (for accounts that have none yet); only a test sets it. */
    public static volatile boolean realNameRequired;

    private static final String BASE = "https://api.gamesdk.example/sdkmini/";

    private static final class Order {
        String id;
        String goods;
        double price;
    }

    /** ValnonorStub's accounts (StubServer.start makes that one first). */
    private final Map<String, Account> accounts = ValnonorStub.current.accounts;
    /** user name -> sign of the open session */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The handler the running server answers with, for {@link #role}. */
    private static volatile MiniStub current;

    MiniStub() {
        current = this;
    }

    /** The last role report (JSON) of a user's role on a server, or null: lets a test see what User/setRole stored. */
    public static String role(String user, String serverId, String roleId) {
        MiniStub stub = current;
        synchronized (stub) {
            Account account = stub.accounts.get(user);
            JsonObject role = account == null ? null : account.roles.get(serverId + "/" + roleId);
            return role == null ? null : role.toString();
        }
    }

    @Override
    synchronized String answer(String path, String query, String body) throws Exception {
        String call = path.substring("/sdkmini/".length());
        if (call.endsWith(".html")) {
            return html(call.substring(0, call.length() - 5), "");
        }
        if (call.equals("Wxh5/page")) {
            Order order = orders.get(form(query).get("order"));
            return order == null ? null : html("pay " + order.id, order.goods + " " + order.price);
        }
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(Codec.decode(body)).getAsJsonObject();
        Map<String, Object> out = new LinkedHashMap<>();
        switch (call) {
            case "login/dologin":
                login(in, out);
                break;
            case "login/register":
                register(in, out);
                break;
            case "Login/idcheck":
                idCheck(in, out);
                break;
            case "User/setRole":
                setRole(in, out);
                break;
            case "Pay/getPayWay":
                payWays(in, out);
                break;
            case "ttbpay/ttbnew":
                order(in, 1, out);
                break;
            case "Wxh5/h5pay":
                order(in, 22, out);
                break;
            default:
                return null;
        }
        return Codec.encode(new Gson().toJson(out));
    }

    private void login(JsonObject in, Map<String, Object> out) throws Exception {
        String name = text(in, "z");
        Account account = accounts.get(name);
        if (account == null) {
            fail(out, "x", "用户不存在");
        } else if (!account.password.equals(text(in, "b"))) {
            fail(out, "x", "密码错误");
        } else {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = Md5Util.md5(name + time + text(in, "d"));
            sessions.put(name, sign);
            out.put("z", 1);
            out.put("b", name);
            out.put("d", sign);
            out.put("e", time);
            out.put("nrz", account.realName == null ? 0 : 1);
            out.put("rz", realNameRequired ? 1 : 0);
        }
    }

    private void register(JsonObject in, Map<String, Object> out) {
        String name = text(in, "z");
        if (accounts.containsKey(name)) {
            fail(out, "d", "用户名已存在");
            return;
        }
        Account account = ValnonorStub.current.account(name);
        account.password = text(in, "b");
        out.put("z", 1);
        out.put("b", name);
        out.put("c", account.password);
        out.put("d", "注册成功");
    }

    /** i the ID card number, r the real name, id the user name. */
    private void idCheck(JsonObject in, Map<String, Object> out) {
        Account account = accounts.get(text(in, "id"));
        String realName = text(in, "r");
        String idCard = text(in, "i");
        if (realName == null || realName.trim().isEmpty()) {
            fail(out, "c", "请输入真实姓名");
        } else if (!validIdCard(idCard)) {
            fail(out, "c", "身份证号码有误");
        } else {
            account.realName = realName;
            out.put("z", 1);
            out.put("b", "认证成功");
        }
    }

    private void setRole(JsonObject in, Map<String, Object> out) {
        String user = text(in, "z");
        if (!sessions.containsKey(user)) {
            fail(out, "b", "请先登录");
            return;
        }
        accounts.get(user).roles.put(text(in, "f") + "/" + text(in, "c"), in);
        out.put("z", 1);
        out.put("b", in.get("isCreate").getAsInt() == 1 ? "角色已创建" : "角色已更新");
    }

    private void payWays(JsonObject in, Map<String, Object> out) {
        String user = text(in, "zz");
        if (!sessions.containsKey(user)) {
            out.put("data", new ArrayList<>());
            out.put("ttb", "0");
            return;
        }
        List<Map<String, Object>> ways = new ArrayList<>();
        ways.add(way(1, "平台币"));
        ways.add(way(22, "微信支付"));
        out.put("data", ways);
        out.put("ttb", String.valueOf(accounts.get(user).money));
    }

    /** A platform-coin (way 1) or web (way 22) order of the logged-in user f; b the price (coins for way 1). */
    private void order(JsonObject in, int way, Map<String, Object> out) {
        String user = text(in, "f");
        if (!sessions.containsKey(user)) {
            fail(out, "c", "请先登录");
            return;
        }
        Order order = new Order();
        order.id = "M" + (orders.size() + 1);
        order.goods = text(in, "k");
        order.price = in.get("b").getAsDouble();
        orders.put(order.id, order);
        if (way == 22) {
            out.put("z", 1);
            out.put("b", BASE + "Wxh5/page?order=" + order.id);
        } else if (StubServer.paid) {
            Account account = accounts.get(user);
            account.money = Math.max(0, account.money - (int) order.price);
            out.put("z", 1);
            out.put("b", order.id);
        } else {
            out.put("z", 0);
            out.put("b", order.id);
            out.put("c", "支付未完成");
        }
    }

    private static Map<String, Object> way(int z, String name) {
        Map<String, Object> way = new LinkedHashMap<>();
        way.put("z", z);
        way.put("b", name);
        return way;
    }

    private static void fail(Map<String, Object> out, String key, String message) {
        out.put("z", 0);
        out.put(key, message);
    }

    private static String text(JsonObject in, String key) {
        JsonElement value = in.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** 18 characters, 17 digits then a digit or X matching the ISO 7064 MOD 11-2 check. */
    private static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
