package com.almevio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnonor.sdk.util.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for com.valnonor.sdk's servers: the /sdkapicoupon/ endpoints (float pages, GM benefits under UserFL,
 * login/setTime) and the /appview/ web pages, answered from in-memory state (accounts, coupons, gifts, messages,
 * servers, deals, GM catalogue, coin orders). Form bodies in, JSON (or HTML for pages) out. A new state comes with
 * each StubServer.start(); {@link #current} is it. Coin orders stay unpaid unless a test set StubServer.paid.
 */
public final class ValnonorStub extends StubServer.Handler {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final int PAGE_SIZE = 10;
    /** The picture every avatar, article and deal names: StubServer serves placeholder.png there. */
    public static final String PICTURE = "http://api.gamesdk.example/appview/placeholder.png";
    /** The state of the running stand-in. */
    public static volatile ValnonorStub current;

    /** One player account, created on first use (or by the mini SDK's register: MiniStub shares these). */
    public static final class Account {
        public String nickname;
        public int money;
        public boolean verified;
        public String realName;
        /** The bound phone, or null. */
        public String phone;
        public String password = "";
        /** Bonus game coins the account may claim (0: none). */
        public int bonusCoins;
        public boolean bonusClaimed;
        /** Whether the GM benefits entry shows. */
        public boolean gmShown;
        public boolean messagesOn = true;
        /** Sub-account username to nickname. */
        public final Map<String, String> trumpets = new LinkedHashMap<>();
        public final List<Integer> coupons = new ArrayList<>();
        public final Map<Integer, String> giftCodes = new HashMap<>();
        public final Set<Integer> readMessages = new LinkedHashSet<>();
        /** The mini SDK's role reports: "server/role" to the report. */
        public final Map<String, JsonObject> roles = new LinkedHashMap<>();
    }

    public final Map<String, Account> accounts = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Map<String, Object>> coupons = new ArrayList<>();
    /** Gift id to [total, claimed]. */
    public final Map<Integer, int[]> giftStock = new LinkedHashMap<>();
    public final Map<Integer, String> giftNames = new LinkedHashMap<>();
    public final List<Map<String, Object>> articles = new ArrayList<>();
    public final List<Map<String, Object>> messages = new ArrayList<>();
    public final List<Map<String, Object>> openServers = new ArrayList<>();
    public final List<Map<String, Object>> soonServers = new ArrayList<>();
    public final List<Map<String, Object>> deals = new ArrayList<>();
    /** Coin orders: id to [amount, credited 0/1]. */
    public final Map<String, int[]> orders = new LinkedHashMap<>();
    /** GM: role key ("server/role") to item id to count already sent. */
    public final Map<String, Map<Integer, Integer>> sentGoods = new HashMap<>();
    public final Map<String, Set<Integer>> sentPackages = new HashMap<>();
    public final Map<String, Integer> mails = new HashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();

    public ValnonorStub() {
        for (int i = 1; i <= 4; i++)
            coupons.add(map("cid", String.valueOf(100 + i), "coupon_money", String.valueOf(5 * i), "pay_money", String.valueOf(30 * i),
                    "name", i * 5 + "元代金券", "gamename", "演示游戏", "end_time", "2027-06-30"));
        for (int i = 1; i <= 12; i++) {
            giftStock.put(i, new int[]{i == 3 ? 2 : 100, i == 3 ? 2 : 0});
            giftNames.put(i, "礼包" + i);
        }
        for (int i = 1; i <= 8; i++)
            articles.add(map("tag", i % 2 == 1 ? "活动" : "新闻", "post_title", "攻略" + i, "url", "http://api.gamesdk.example/appview/Article/detail?id=" + i,
                    "pic", PICTURE, "time", "2026-12-0" + (i % 9 + 1)));
        for (int i = 1; i <= 12; i++)
            messages.add(map("id", String.valueOf(i), "title", "消息" + i, "content", "内容" + i, "addtime", "2026-12-" + (10 + i % 10),
                    "url", "http://api.gamesdk.example/appview/Message/detail?id=" + i));
        for (int i = 1; i <= 12; i++)
            openServers.add(map("day", "12-" + (i % 28 + 1), "hour", (8 + i % 12) + ":00", "servername", "S" + i + "服"));
        for (int i = 1; i <= 3; i++)
            soonServers.add(map("day", "12-" + (20 + i), "hour", "10:00", "servername", "S" + (12 + i) + "服"));
        for (int i = 1; i <= 12; i++)
            deals.add(map("gamename", "演示游戏", "pic1", PICTURE, "server", "S" + i + "服", "time", "2026-12-01", "prices", String.valueOf(50 * i),
                    "title", "账号" + i, "devicetype", String.valueOf(i % 3)));
        current = this;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** The account named username, created with a first sub-account of the same name when new. */
    public synchronized Account account(String username) {
        Account a = accounts.get(username);
        if (a == null) {
            a = new Account();
            a.nickname = username;
            a.trumpets.put(username, username);
            accounts.put(username, a);
        }
        return a;
    }

    /** The last code texted to phone (the SMS stand-in), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private String json(Object o) {
        return gson.toJson(o);
    }

    private String abc(boolean ok, String message) {
        return json(map("a", ok ? "1" : "0", "b", message));
    }

    private Map<String, Object> paged(List<Map<String, Object>> all, int page, int size) {
        int total = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (page - 1) * size);
        return map("lists", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), "total_page", total, "now_page", page);
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    synchronized String answer(String path, String query, String body) {
        Map<String, String> p = form(body);
        p.putAll(form(query));
        if (path.startsWith("/appview/") || path.equals("/sdkapicoupon/Agreement/xieyi")) return page(path, p);
        String op = path.substring("/sdkapicoupon/".length());
        if (op.startsWith("UserFL/")) return gm(op.substring(7), p);
        if (op.equals("login/setTime")) {
            String user = p.get("n");
            if (user == null || user.isEmpty()) return json(map("z", 0, "b", "未登录", "c", "0"));
            Account a = account(user);
            return json(map("z", 1, "b", "ok", "c", a.messagesOn ? "1" : "0"));
        }
        String user = p.get("username");
        if (user == null || user.isEmpty() || "null".equals(user)) return json(map("a", "0", "b", "未登录", "z", 0, "code", 0, "data", "未登录"));
        Account a = account(user);
        switch (op) {
            case "User/main": {
                Map<String, Object> uinfo = map("nicename", a.nickname, "avatar", PICTURE, "money", String.valueOf(a.money),
                        "id_card", a.verified ? "1" : "0", "mobile", a.phone != null ? "1" : "0");
                Map<String, Object> ginfo = map("fanli", "单日充值满100元返10%平台币\n满500元返15%\n满1000元返20%\n满2000元返25%\n满5000元返30%",
                        "lhb", a.bonusCoins, "lhb_get", a.bonusClaimed ? 1 : 0, "flshow", a.gmShown ? 1 : 0);
                Map<String, Object> post = map("t_desc", "冬季活动进行中", "url", "http://api.gamesdk.example/appview/Article/detail?id=1");
                return json(map("a", "1", "b", "ok", "c", map("uinfo", uinfo, "ginfo", ginfo, "post", post)));
            }
            case "Article/lists":
                return json(paged(articles, num(p.get("page"), 1), Math.max(1, num(p.get("num"), 6))));
            case "User/lhb":
                if (a.bonusCoins == 0) return abc(false, "暂无可领取的游戏币");
                if (a.bonusClaimed) return abc(false, "已领取");
                a.bonusClaimed = true;
                return abc(true, "领取成功");
            case "Pay/ptb": {
                int amount = num(p.get("amount"), 0);
                String type = p.get("paytype");
                if (amount <= 0) return json(map("z", 0, "b", "请输入正确的金额"));
                String order = "PTB" + (orders.size() + 1);
                orders.put(order, new int[]{amount, 0});
                return json(map("z", 1, "b", "下单成功", "c", "http://api.gamesdk.example/appview/Pay/ptb?order=" + order + "&paytype=" + type + "&username=" + user));
            }
            case "User/identify": {
                JsonObject data = JsonParser.parseString(p.getOrDefault("data", "{}")).getAsJsonObject();
                String name = data.has("r") ? data.get("r").getAsString() : "";
                String id = data.has("id") ? data.get("id").getAsString() : "";
                if (a.verified) return json(map("code", 0, "data", "已实名认证"));
                if (name.trim().isEmpty() || !id.matches("\\d{17}[\\dXx]")) return json(map("code", 0, "data", "身份证号码格式不正确"));
                a.verified = true;
                a.realName = name;
                return json(map("code", 1, "data", "认证成功"));
            }
            case "User/trumpet": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> t : a.trumpets.entrySet()) list.add(map("username", t.getKey(), "nickname", t.getValue()));
                return json(map("a", "1", "b", "ok", "c", list));
            }
            case "User/nickname": {
                String xh = p.get("xh"), nick = p.getOrDefault("nickname", "").trim();
                if (nick.isEmpty()) return abc(false, "请输入昵称");
                a.trumpets.put(xh, nick);
                return abc(true, "修改成功");
            }
            case "Sms/send": {
                String phone = p.getOrDefault("phone", "");
                if (a.phone == null || !a.phone.equals(phone)) return abc(false, "手机号与绑定手机不一致");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                return abc(true, "发送成功");
            }
            case "User/resetpwd": {
                String phone = p.getOrDefault("phone", "");
                if (a.phone == null || !a.phone.equals(phone)) return abc(false, "手机号与绑定手机不一致");
                if (!p.getOrDefault("code", "").equals(smsCodes.get(phone))) return abc(false, "验证码错误");
                if (p.getOrDefault("password", "").length() < 6) return abc(false, "密码至少6位");
                a.password = p.get("password");
                smsCodes.remove(phone);
                return abc(true, "密码已重置");
            }
            case "Coupon/lists": {
                List<Map<String, Object>> left = new ArrayList<>();
                for (Map<String, Object> c : coupons) if (!a.coupons.contains(num((String) c.get("cid"), -1))) left.add(c);
                return json(map("a", "1", "b", "ok", "c", map("data", left)));
            }
            case "Coupon/receive": {
                int cid = num(p.getOrDefault("cid", ""), -1);
                if (a.coupons.contains(cid)) return abc(false, "已领取");
                a.coupons.add(cid);
                return abc(true, "领取成功");
            }
            case "Coupon/my": {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (int cid : a.coupons)
                    for (Map<String, Object> c : coupons)
                        if (c.get("cid").equals(String.valueOf(cid)))
                            mine.add(map("coupon_money", c.get("coupon_money"), "pay_money", c.get("pay_money"), "coupon_name", c.get("name"),
                                    "gamename", c.get("gamename"), "end_time", c.get("end_time")));
                return json(paged(mine, num(p.get("page"), 1), PAGE_SIZE));
            }
            case "Message/lists": {
                int page = num(p.get("page"), 0);
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = page * PAGE_SIZE; i < Math.min(messages.size(), (page + 1) * PAGE_SIZE); i++) {
                    Map<String, Object> m = new LinkedHashMap<>(messages.get(i));
                    m.put("status", a.readMessages.contains(i + 1) ? "1" : "0");
                    m.put("url", m.get("url") + "&username=" + user);
                    list.add(m);
                }
                return json(map("a", "1", "b", "ok", "c", list));
            }
            case "Server/lists":
                return json(paged("0".equals(p.get("type")) ? soonServers : openServers, num(p.get("page"), 1), PAGE_SIZE));
            case "Deal/lists":
                return json(paged(deals, num(p.get("page"), 1), PAGE_SIZE));
            case "Gift/lists": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<Integer, int[]> g : giftStock.entrySet()) {
                    int[] s = g.getValue();
                    String code = a.giftCodes.get(g.getKey());
                    list.add(map("id", String.valueOf(g.getKey()), "name", giftNames.get(g.getKey()), "excerpt", giftNames.get(g.getKey()) + "：金币x100",
                            "getstatus", code != null ? "1" : "0", "code", code == null ? "" : code, "part_num", String.valueOf(s[1]),
                            "percentage", String.valueOf((s[0] - s[1]) * 100 / s[0])));
                }
                return json(paged(list, num(p.get("page"), 1), PAGE_SIZE));
            }
            case "Gift/receive": {
                int id = num(p.getOrDefault("id", ""), -1);
                int[] s = giftStock.get(id);
                if (a.giftCodes.containsKey(id)) return json(map("a", "0", "b", "已领取"));
                if (s[1] >= s[0]) return json(map("a", "0", "b", "已抢完"));
                s[1]++;
                String code = "G" + id + "-" + Md5Util.md5(user + "/" + id).substring(0, 8).toUpperCase();
                a.giftCodes.put(id, code);
                return json(map("a", "1", "b", "领取成功", "c", code));
            }
            default:
                return null;
        }
    }

    /** GM benefits for the role the request names (z user, c role id, d role name, f server id, x server name). */
    private String gm(String op, Map<String, String> p) {
        String role = p.get("c");
        String key = p.get("f") + "/" + role;
        Map<Integer, Integer> sent = sentGoods.computeIfAbsent(key, k -> new HashMap<>());
        int scheme = num(p.getOrDefault("t", ""), -1);
        switch (op) {
            case "flscheme":
                return json(map("a", "1", "b", "ok", "c", List.of(map("id", 1, "name", "新手福利", "av", 1),
                        map("id", 2, "name", "VIP福利", "av", 1), map("id", 3, "name", "至尊福利", "av", 0))));
            case "goods_clean":
                int n = 0;
                for (int v : sent.values()) n += v;
                sent.clear();
                return abc(true, "已清理" + n + "件物品");
            case "mails_clean":
                int m = mails.getOrDefault(key, 0);
                mails.put(key, 0);
                return abc(true, "已清理" + m + "封邮件");
            case "flschemeinfo": {
                List<Map<String, Object>> modes = List.of(map("id", scheme * 10 + 1, "name", "礼包A"), map("id", scheme * 10 + 2, "name", "礼包B"));
                List<Map<String, Object>> items = new ArrayList<>();
                for (int i = 1; i <= 4; i++) {
                    int id = scheme * 100 + i;
                    items.add(map("id", id, "name", (i % 2 == 0 ? "金币" : "钻石") + i, "number", 10 * i - sent.getOrDefault(id, 0)));
                }
                return json(map("a", "1", "b", "ok", "c", map("lists1", modes, "lists2", items)));
            }
            case "send_good": {
                int id = num(p.getOrDefault("g", ""), -1), count = num(p.getOrDefault("num", ""), 0);
                int i = id - scheme * 100;
                if (count <= 0 || count > 10 * i - sent.getOrDefault(id, 0)) return abc(false, "超出可领取数量");
                sent.merge(id, count, Integer::sum);
                mails.merge(key, 1, Integer::sum);
                return abc(true, "发放成功");
            }
            case "send_package": {
                int id = num(p.getOrDefault("g", ""), -1);
                if (!sentPackages.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(id)) return abc(false, "已领取");
                mails.merge(key, 1, Integer::sum);
                return abc(true, "发放成功");
            }
            default:
                return null;
        }
    }

    /** The web pages: signed user pages check username/logintime/sign against the app key. */
    private String page(String path, Map<String, String> p) {
        String user = p.get("username");
        switch (path) {
            case "/sdkapicoupon/Agreement/xieyi":
                return html("用户隐私协议", "本协议说明游戏SDK如何收集和使用您的信息。");
            case "/appview/User/sdkuser":
            case "/appview/Kefu/index": {
                String sign = Md5Util.md5("username=" + user + "&appkey=" + APP_KEY + "&logintime=" + p.get("logintime"));
                if (user == null || !sign.equals(p.get("sign"))) return html("错误", "签名错误");
                Account a = account(user);
                return path.endsWith("sdkuser") ? html("个人中心", a.nickname + " 平台币：" + a.money)
                        : html("客服", "<a href=\"wancopy://?kf001\">复制客服微信</a> <a href=\"tel:4000000000\">客服电话</a>");
            }
            case "/appview/User/cancellation":
                return html("意见反馈", user == null ? "未登录" : "账号：" + user);
            case "/appview/Action/index":
                return html("action " + p.get("actionId"), "gid=" + p.get("gid") + " deal=" + p.get("deal"));
            case "/appview/Article/detail":
                return html("资讯", "攻略" + p.get("id"));
            case "/appview/Message/detail": {
                int id = num(p.getOrDefault("id", ""), -1);
                if (user != null && id >= 1 && id <= messages.size()) account(user).readMessages.add(id);
                return html("消息", "消息" + id);
            }
            case "/appview/Pay/ptb": {
                int[] order = orders.get(p.get("order"));
                if (StubServer.paid && order[1] == 0 && user != null) {
                    order[1] = 1;
                    account(user).money += order[0] * 10;
                }
                return html("购买平台币", order[1] == 1 ? "支付成功" : "待支付 " + order[0] + "元");
            }
            default:
                return null;
        }
    }
}
