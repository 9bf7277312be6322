package com.welmerio.house.stubs;

// Small stand-in for the VR open platform behind setting 4dkankan.api.vr.house.host; not the real server.
// POST /api/format?appId=&sign=&token=&timeStamp= accepts a JSON body when appId matches,
// token = lowercase hex SHA-256(appId + secret + timeStamp) and
// sign = lowercase hex SHA-256(body + secret + timeStamp), body as received (UTF-8).
// Accepted bodies are readable with GET /stub/received (JSON array).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VrOpenPlatform {

    private final String appId;
    private final String secret;
    private final List<Object> received = new ArrayList<>();
    private final HttpServer server;

    private VrOpenPlatform(int port, String appId, String secret) throws IOException {
        this.appId = appId;
        this.secret = secret;
        server = Stubs.serve(port, this::handle);
    }

    public static VrOpenPlatform start(int port, String appId, String secret) throws IOException {
        return new VrOpenPlatform(port, appId, secret);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        String time = q.get("timeStamp");
        if (path.equals("/stub/received")) {
            Stubs.json(ex, 200, received);
        } else if (!path.equals("/api/format")) {
            Stubs.json(ex, 404, Stubs.map("code", 404, "msg", "no such call", "data", null));
        } else if (!appId.equals(q.get("appId")) || time == null
                || !Stubs.hex("SHA-256", appId + secret + time).equals(q.get("token"))
                || !Stubs.hex("SHA-256", new String(body, StandardCharsets.UTF_8) + secret + time).equals(q.get("sign"))) {
            Stubs.json(ex, 200, Stubs.map("code", 4001, "msg", "token or sign mismatch", "data", null));
        } else {
            Map<String, Object> data = Json.object(body);
            received.add(data);
            Stubs.json(ex, 200, Stubs.map("code", 0, "msg", "received",
                    "data", Stubs.map("houseId", data.get("houseId"), "sceneNum", data.get("sceneNum"), "keys", data.size())));
        }
    }
}
