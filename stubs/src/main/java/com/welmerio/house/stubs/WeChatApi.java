package com.welmerio.house.stubs;

// Small stand-in for WeChat's API behind setting wx.api.host; not the real server.
// jscode2session answers values derived from appid and js_code (see openId and sessionKey):
//   openid      = "o" + the first 27 hex chars of SHA-256(appid + ":" + js_code)
//   session_key = Base64 of the first 16 bytes of SHA-256("session:" + appid + ":" + js_code)
// Access tokens are random and remembered as issued. Subscribe messages are kept and readable
// with GET /stub/messages (JSON array of the received bodies). The mini-program QR code is a PNG
// grid of cells coloured from SHA-256 hashes of the path.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class WeChatApi {

    private final Set<String> issued = new HashSet<>();
    private final List<Object> messages = new ArrayList<>();
    private final HttpServer server;

    private WeChatApi(int port) throws IOException {
        server = Stubs.serve(port, this::handle);
    }

    public static WeChatApi start(int port) throws IOException {
        return new WeChatApi(port);
    }

    public void stop() {
        server.stop(0);
    }

    public static String openId(String appId, String code) {
        return "o" + Stubs.hex("SHA-256", appId + ":" + code).substring(0, 27);
    }

    public static String sessionKey(String appId, String code) {
        byte[] hash = Stubs.digest("SHA-256", ("session:" + appId + ":" + code).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(Arrays.copyOf(hash, 16));
    }

    private synchronized void handle(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        boolean tokenOk = issued.contains(q.get("access_token"));
        String code = q.get("js_code");
        // Only a missing or empty code is refused here; WeChat also checks appid and secret.
        if (path.equals("/sns/jscode2session")) {
            Stubs.json(ex, 200, code == null || code.isEmpty() ? error(40029, "invalid code")
                    : Stubs.map("openid", openId(q.get("appid"), code), "session_key", sessionKey(q.get("appid"), code)));
        } else if (path.equals("/cgi-bin/token")) {
            // Appid and secret are not checked here, and tokens never expire, unlike WeChat, whose
            // tokens lapse after expires_in seconds.
            String token = Stubs.randomHex(24);
            issued.add(token);
            Stubs.json(ex, 200, Stubs.map("access_token", token, "expires_in", 7200));
        } else if (path.equals("/stub/messages")) {
            Stubs.json(ex, 200, messages);
        } else if (!path.equals("/cgi-bin/message/subscribe/send") && !path.equals("/cgi-bin/wxaapp/createwxaqrcode")) {
            Stubs.json(ex, 404, error(404, "no such call"));
        } else if (!tokenOk) {
            Stubs.json(ex, 200, error(40001, "invalid credential"));
        } else if (path.endsWith("send")) {
            messages.add(Json.object(body));
            Stubs.json(ex, 200, error(0, "ok"));
        } else {
            Stubs.send(ex, 200, "image/png", qrCode(String.valueOf(Json.object(body).get("path"))));
        }
    }

    private static Map<String, Object> error(int code, String msg) {
        return Stubs.map("errcode", code, "errmsg", msg);
    }

    /** A 33 x 33 grid of 8-pixel cells (PNG of about 5.5 KB), coloured from a chain of SHA-256 hashes of the path. */
    static byte[] qrCode(String path) throws IOException {
        BufferedImage image = new BufferedImage(264, 264, BufferedImage.TYPE_INT_RGB);
        byte[] hash = path.getBytes(StandardCharsets.UTF_8);
        for (int c = 0; c < 33 * 33; c++) {
            if (c % 10 == 0) {
                hash = Stubs.digest("SHA-256", hash);
            }
            int at = c % 10 * 3;
            int rgb = (hash[at] & 0xff) << 16 | (hash[at + 1] & 0xff) << 8 | (hash[at + 2] & 0xff);
            for (int p = 0; p < 64; p++) {
                image.setRGB(c % 33 * 8 + p % 8, c / 33 * 8 + p / 8, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
