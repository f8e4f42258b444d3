package com.almevio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the SDK calls (they can't be had here). stubs/hosts points their names at this
 * machine; this one HTTP server on port 80 answers them all by path, from small in-memory state, and serves
 * the one placeholder picture (placeholder.png, a plain circle) the answers name for every picture.
 * The mini SDK's server is answered over HTTPS on port 443 with the stand-in certificate stub-tls.p12 (password
 * stubtls), which the tests' JVM trusts (javax.net.ssl.trustStore).
 * Billing is a stand-in: money never moves unless a test's own call sets {@link #paid}.
 */
public final class StubServer {
    private static HttpServer server;
    private static HttpsServer tls;
    /** Whether payments count as paid; only a test's own call sets it. */
    public static volatile boolean paid;

    private StubServer() {
    }

    /** Starts the server (once) on the address the stand-in hosts file gives the SDK's servers. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        InetAddress address = InetAddress.getByName("api.gamesdk.example");
        server = HttpServer.create(new InetSocketAddress(address, 80), 0);
        ValnonorStub valnonor = new ValnonorStub();
        tls = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(StubServer.class.getResourceAsStream("stub-tls.p12"), "stubtls".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "stubtls".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        tls.createContext("/sdkmini/", new MiniStub());
        tls.start();
        server.createContext("/sdkstandard/", new StandardStub());
        server.createContext("/sdkapicoupon/", valnonor);
        server.createContext("/appview/", valnonor);
        server.createContext("/plan/", new PlanStub());
        server.createContext("/appview/placeholder.png", exchange -> {
            byte[] png = StubServer.class.getResourceAsStream("placeholder.png").readAllBytes();
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        tls.stop(0);
        server = null;
        paid = false;
    }

    /** Shared plumbing of the handlers: the raw body in, a text answer out. */
    abstract static class Handler implements HttpHandler {
        @Override
        public final void handle(HttpExchange exchange) throws IOException {
            String answer;
            int status = HttpURLConnection.HTTP_OK;
            try {
                answer = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), body(exchange));
            } catch (Exception e) {
                status = HttpURLConnection.HTTP_INTERNAL_ERROR;
                answer = String.valueOf(e);
            }
            if (answer == null) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                answer = "not found";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        /** The answer for one request, or null for an unknown path. */
        abstract String answer(String path, String query, String body) throws Exception;

        static String body(HttpExchange exchange) throws IOException {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        }

        /** key=value&... (a query string or a form body) as a map. */
        static Map<String, String> form(String text) {
            Map<String, String> map = new HashMap<>();
            if (text == null || text.isEmpty()) return map;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return map;
        }

        /** A plain web page. */
        static String html(String title, String body) {
            return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        }
    }
}
