/*
 * Builds a new HttpClient on each call. http uses plain sockets on port 80, and https uses
 * TlsSocketFactory on port 443. Both go through a thread-safe connection manager that shares one
 * params object.
 */
package com.almevio.lihuo.http;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The HttpClient SdkHttpClient posts with: plain sockets for http, TlsSocketFactory for https.
 */
public class HttpClientProvider {

    public static HttpClient getHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initialises an empty key store of the platform's default type.
            trustStore.load(null, null);
            SSLSocketFactory sslSocketFactory = new TlsSocketFactory(trustStore);

            HttpParams params = new BasicHttpParams();
            // Connecting and waiting for data each time out after 10000 ms, which is 10 s.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sslSocketFactory, 443));
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(manager, params);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during setup is printed and null is returned, so callers must handle a
            // null client.
            return null;
        }
    }
}
