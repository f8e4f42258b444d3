/*
 * Sends POST requests on a ThreadPool worker and hands the results back on the main thread.
 * request opens the connection and writes the body built by buildParams. It reads a 200 reply
 * either line by line or through readStream and Codec.decode, then unescapes backslash-u
 * sequences; post always takes the JSON path. It then logs the exchange and, when a callback is
 * given, delivers the raw string or a Gson object of callback.type via postResult, or an exception
 * via postError. Both post to mainHandler, which getInstance creates together with the shared
 * instance.
 */
package com.rallabex.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Map;

public class HttpRequester {

    public static HttpRequester instance = null;
    /**
     * Set only inside getInstance, so postError and postResult depend on the instance having been
     * obtained through it.
     */
    public static Handler mainHandler;

    public static HttpRequester getInstance() {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                instance = new HttpRequester();
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return instance;
    }

    /**
     * Turns each backslash, u or U, and four hex digits into one char, so backslash-u-0041 becomes
     * A. The escape must fit inside the string, so a trailing backslash-u-00 is copied as is. When
     * the four chars are not hex, only the backslash is copied and scanning resumes, which leaves
     * that text unchanged.
     */
    public final String unescapeString(String string) {
        if (string == null) return null;
        StringBuffer unicodeBytes = new StringBuffer();
        int stringLen = string.length();
        for (int i = 0; i < stringLen; i++) {
            char aChar = string.charAt(i);
            if ((aChar != '\\') || (i >= stringLen - 5) ||
                    ((string.charAt(i + 1) != 'u') && (string.charAt(i + 1) != 'U')))
                unicodeBytes.append(string.charAt(i));
            else
                try {
                    String hex = string.substring(i + 2, i + 6);
                    unicodeBytes.append((char) Integer.parseInt(hex, 16));
                    // Moves i onto the last hex digit so that the loop's own increment lands just
                    // past the escape.
                    i += 5;
                } catch (NumberFormatException nfe) {
                    unicodeBytes.append(string.charAt(i));
                }
        }
        return unicodeBytes.toString();
    }

    /**
     * Returns an empty string for a null stream or any read failure, so this never returns null.
     */
    public static String readStream(InputStream is) {
        if (is == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        byte[] b = new byte[4096];
        try {
            for (int n; (n = is.read(b)) != -1; ) {
                sb.append(new String(b, 0, n));
            }
            is.close();
            // A reply starting with '[' is wrapped as an object under key jarray, so [1,2] becomes
            // {"jarray":[1,2]}; this happens before Codec.decode sees the text.
            if (sb.length() > 0 && sb.charAt(0) == '[') {
                sb.insert(0, "{\"jarray\":");
                sb.append("}");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }


    public static String buildParams(Map<String, Object> params, boolean json) {

        String result = "";
        if (params == null)
            return result;
        // JSON mode turns the whole map into one JSON text and returns whatever Codec.encode makes
        // of it.
        if (json) {
            Log.e("wsdk", "6");
            org.json.JSONObject object = new org.json.JSONObject(params);
            Log.e("wsdk", "7");
            result = Codec.encode(object.toString());
            Log.e("wsdk", "8");
        } else {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                result += entry.getKey() + "=" + entry.getValue() + "&";
            }
        }
        return result;
    }

    // 结果处理回调
    public final void postError(final Exception e, final ResultCallback callback) {
        // requests sent without a callback expect no answer
        if (callback == null) {
            return;
        }
        // Posting to the main looper means onFailure runs on the UI thread, not on the worker.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * There is no null check here; each call in request comes after the callback == null return.
     */
    @SuppressWarnings("unchecked")
    public final void postResult(final Object result, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Always uses JSON mode, so the body is Codec output and the reply goes through readStream.
     */
    public void post(final String url, final Map<String, Object> params, ResultCallback callback) {
        request(url, params, true, callback);
    }

    public final void request(final String urlDest, final Map<String, Object> params, final boolean json, final ResultCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.e("wsdk", "3");
                long timeStart = 0;
                long timeEnd = 0;
                int responseCode = 0;
                String result = null;
                String param = null;
                HttpURLConnection http = null;
                OutputStream out = null;
                try {
                    java.net.URL url = new java.net.URL(urlDest);
                    if (urlDest.startsWith("https")) {
                        http = (javax.net.ssl.HttpsURLConnection) url.openConnection();
                    } else {
                        http = (HttpURLConnection) url.openConnection();
                    }
                    // A read that stalls past 5000 ms throws SocketTimeoutException, an
                    // IOException, which the catch below turns into onFailure.
                    http.setReadTimeout(5000);
                    http.setRequestMethod("POST");
                    // The same form content type is sent in both modes, including when the body is
                    // Codec output.
                    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    http.setDoOutput(true);
                    Log.e("wsdk", "4");
                    http.connect();
                    Log.e("wsdk", "5");
                    param = buildParams(params, json);
                    Log.e("wsdk", "9");
                    out = http.getOutputStream();
                    out.write(param.getBytes());
                    out.flush();
                    // timeStart is taken after the body is flushed and timeEnd once the status
                    // arrives, so the logged time covers the wait for the server rather than
                    // connection setup.
                    timeStart = System.currentTimeMillis();
                    out.close();
                    responseCode = http.getResponseCode();
                    // On any other status, result stays null; it later reaches the empty-result
                    // branch and becomes an error for the callback.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        timeEnd = System.currentTimeMillis();
                        if (!json) {
                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(http.getInputStream()));
                            String temp = "";
                            result = "";
                            while ((temp = in.readLine()) != null) {
                                result += temp + "\n";
                            }
                            in.close();
                        } else {
                            result = Codec.decode(readStream(http.getInputStream()));
                        }
                        result = unescapeString(result);

                    } else {
                        timeEnd = System.currentTimeMillis();
                    }
                    http.disconnect();
                } catch (MalformedURLException e) {
                    Log.e("wsdk", "11");
                    postError(e, callback);
                    return;
                } catch (IOException e) {
                    Log.e("wsdk", "12");
                    // Returning here skips the summary log and the parsing below, so the callback
                    // hears only this exception.
                    if (http != null) http.disconnect();
                    postError(e, callback);
                    return;
                }

                Logger.msg((json ? ("Valnonor connect result\n" + urlDest + "\nparams = " +
                        params.toString()) : ("Valnonor connect result\n" + urlDest + "?" + param)) +
                        "\ncode = " + responseCode + "\nresult = " + result + "\n耗时 = " +
                        (timeEnd - timeStart) + "ms");
                Log.e("wsdk", "8");
                // requests sent without a callback expect no answer
                if (callback == null) {
                    return;
                }
                // 结果解析与回调
                if (TextUtils.isEmpty(result)) {
                    postError(new Exception("返回为空"), callback);
                } else {
                    //如果返回数据的类型是String
                    if (callback.type == String.class) {
                        postResult(result, callback);
                    } else {
                        try {
                            Log.e("wsdk", "9");
                            postResult(new Gson().fromJson(result, callback.type), callback);
                        } catch (Exception e) {
                            Log.e("wsdk", "10");
                            postError(e, callback);
                        }
                    }
                }
            }
        });
    }

}
