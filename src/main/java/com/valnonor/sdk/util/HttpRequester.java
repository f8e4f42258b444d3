/*
 * Sends form-encoded POSTs with HttpURLConnection. postForm is the blocking core: it encodes the
 * map with buildParams, writes it, and returns the UTF-8 body only for HTTP 200. request runs
 * postForm on the shared cached pool. It parses the text into callback.type with Gson, or passes
 * it through raw when that type is String. It then posts onSuccess or onFailure to the main looper
 * through mainHandler, which getInstance creates.
 */
package com.valnonor.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Form POSTs off the main thread; the JSON answer is parsed into the callback's type and handed on the main thread. */
public class HttpRequester {
    public static HttpRequester instance;
    public static Handler mainHandler;
    /**
     * A cached pool starts a thread for each concurrent task and reuses idle ones. ImageLoader
     * runs its downloads on this same pool.
     */
    public static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static HttpRequester getInstance() {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                instance = new HttpRequester();
                // mainHandler is created together with instance, so it exists whenever request is
                // called on the instance getInstance returned.
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return instance;
    }

    /** key=value&... with the values URL-encoded. */
    public static String buildParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // A null map gives an empty body.
        if (params == null) return "";
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // Keys are written as they are and only values are encoded. For example, {page=1,
            // name="a b"} becomes "page=1&name=a+b".
            sb.append(entry.getKey()).append('=');
            try {
                // String.valueOf turns a null value into the text "null".
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /** Posts params as a form to url and answers the body text (synchronously). */
    public static String postForm(String url, Map<String, Object> params) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setConnectTimeout(5000);
        // A connect or read that takes longer than 5 s fails with an IOException, which callers
        // treat like any other failure.
        http.setReadTimeout(5000);
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The output stream is closed before getResponseCode, so the whole body has been written
        // when the status is read.
        try (OutputStream out = http.getOutputStream()) {
            out.write(buildParams(params).getBytes(StandardCharsets.UTF_8));
        }
        int code = http.getResponseCode();
        // Only 200 counts as success. Any other status, including other 2xx codes, becomes an
        // IOException carrying the code and the url.
        if (code != HttpURLConnection.HTTP_OK) {
            http.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1, then decodes the whole body at once
            // as UTF-8.
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        } finally {
            http.disconnect();
        }
    }

    public <T> void request(final String url, final Map<String, Object> params, final ResultCallback<T> callback) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = postForm(url, params);
                    Logger.msg("Valnonor connect result\n" + url + "?" + buildParams(params) + "\nresult = " + result);
                    // An empty answer is reported through onFailure instead of reaching onSuccess
                    // as an empty or null result.
                    if (TextUtils.isEmpty(result)) throw new IOException("返回为空");
                    // With type String the raw text is delivered unparsed. Otherwise Gson builds
                    // callback.type, and the cast to T happens at delivery.
                    final Object parsed = callback.type == String.class ? result : new Gson().fromJson(result, callback.type);
                    mainHandler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callback.onSuccess((T) parsed);
                        }
                    });
                } catch (final Exception e) {
                    // Errors from the connection, the status check, the empty-body check or
                    // parsing are all posted to onFailure on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }
}
