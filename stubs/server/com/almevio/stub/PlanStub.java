package com.almevio.stub;

import com.cydator.support.CryptoUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game helper's /plan/ endpoints (HttpApi), answered from in-memory state: a store of
 * published simulate-click plans and one of plans waiting for review, paged 10 at a time and filtered by
 * the request's resolution when it names one. The payload is encrypted with the helper's own CryptoUtil
 * under the key the plan fragments decrypt with; extra.whiteAudit tells whether the asking game's
 * package may review plans.
 */
final class PlanStub extends StubServer.Handler {
    static final String KEY = "DECRYPT_KEY_PLACEHOLDER";
    static final int PAGE_SIZE = 10;
    static final String[] RESOLUTIONS = {"1080*2340", "720*1280", "1080*1920"};

    final List<Map<String, Object>> published = new ArrayList<>();
    final List<Map<String, Object>> waitingReview = new ArrayList<>();
    final Set<String> reviewers = Set.of("com.almevio.lihuo.demo");

    PlanStub() {
        for (int i = 1; i <= 23; i++) published.add(plan("p" + i, "Plan " + i, RESOLUTIONS[i % 3], i));
        for (int i = 1; i <= 12; i++) waitingReview.add(plan("r" + i, "Review " + i, RESOLUTIONS[i % 3], i));
    }

    private static Map<String, Object> plan(String id, String name, String resolution, int n) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("type", 1 + n % 4);
        point.put("x", 100f + n);
        point.put("y", 200f + n);
        point.put("toX", 300f + n);
        point.put("toY", 200f + n);
        point.put("time", n % 4 == 2 ? 1000L * n : 0L);
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("id", id);
        plan.put("name", name);
        plan.put("resolution", resolution);
        plan.put("list", List.of(point));
        return plan;
    }

    @Override
    String answer(String path, String query, String body) {
        List<Map<String, Object>> store;
        if (path.equals("/plan/simulateClick/remotePlans")) store = published;
        else if (path.equals("/plan/simulateClick/waitReviewPlans")) store = waitingReview;
        else return null;
        Map<String, String> form = form(body);
        Map<String, Object> answer = new LinkedHashMap<>();
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        String resolution = form.getOrDefault("resolution", "");
        List<Map<String, Object>> matching = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> plan : store) {
                if (resolution.isEmpty() || resolution.equals(plan.get("resolution"))) matching.add(plan);
            }
        }
        int from = Math.min((page - 1) * PAGE_SIZE, matching.size());
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("data", matching.subList(from, Math.min(from + PAGE_SIZE, matching.size())));
        payload.put("extra", Map.of("whiteAudit", reviewers.contains(form.get("packageName")) ? 1 : 0));
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", CryptoUtil.encrypt(new Gson().toJson(payload), KEY));
        return new Gson().toJson(answer);
    }
}
