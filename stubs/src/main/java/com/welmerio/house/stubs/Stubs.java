package com.welmerio.house.stubs;

// Starts the four small stand-ins for the outside servers on 127.0.0.1 (not the real servers):
// account service 18081, WeChat API 18082, object storage 18083, VR open platform 18084.
// Also holds the HTTP helpers they share.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Stubs {

    public static AccountService account;
    public static WeChatApi weChat;
    public static ObjectStorage storage;
    public static VrOpenPlatform vr;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Stubs() {
    }

    /** Starts all four stand-ins once; later calls do nothing. */
    public static synchronized void startAll() throws IOException {
        if (account == null) {
            account = AccountService.start(18081);
            weChat = WeChatApi.start(18082);
            storage = ObjectStorage.start(18083);
            vr = VrOpenPlatform.start(18084, "house-open-app", "house-open-secret");
        }
    }

    public static void main(String[] args) throws IOException {
        startAll();
        System.out.println("stand-ins listening on 127.0.0.1:18081-18084");
    }

    interface Handler {
        void handle(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws Exception;
    }

    /** Serves on 127.0.0.1:port; repeated slashes in the request path are collapsed before routing. */
    static HttpServer serve(int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
                handler.handle(ex, path, query(ex.getRequestURI().getRawQuery()), ex.getRequestBody().readAllBytes());
            } catch (Exception e) {
                e.printStackTrace();
                if (ex.getResponseCode() == -1) {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                ex.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static void json(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A map of the given keys and values, in order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(String algorithm, String text) {
        return hex(digest(algorithm, text.getBytes(StandardCharsets.UTF_8)));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
