package com.welmerio.house.stubs;

// Small stand-in for the account (sign-in) service behind setting 4dkankan.host; not the real server.
// Accounts, SMS codes, tokens and scenes are kept in memory. Replies are {"code","msg","data"}, code 0 = success.
// Extra calls for tests: GET /sms/inbox?phone=NUM (latest code sent to that phone),
// POST /stub/scenes {"phoneNum","sceneNum","sceneName"} (adds a scene to that account).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountService {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final HttpServer server;

    private AccountService(int port) throws IOException {
        server = Stubs.serve(port, this::handle);
    }

    public static AccountService start(int port) throws IOException {
        return new AccountService(port);
    }

    public void stop() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private synchronized void handle(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws IOException {
        Map<String, Object> in = Json.object(body);
        String phone = Json.str(in, "phoneNum");
        String token = ex.getRequestHeaders().getFirst("token");
        Map<String, Object> account = accounts.get(phone);
        Map<String, Object> owner = token == null ? null : accounts.get(tokens.get(token));
        switch (path) {
            case "/api/sso/user/getMsgAuthCode":
                if (phone != null) {
                    codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                }
                reply(ex, phone == null ? 3001 : 0, phone == null ? "phoneNum is missing" : "code sent", null);
                return;
            case "/sms/inbox":
                String code = codes.get(query.get("phone"));
                reply(ex, code == null ? 3002 : 0, code == null ? "no code sent to this phone" : "ok", code);
                return;
            case "/api/sso/user/register":
                if (account != null) {
                    reply(ex, 3008, "phone already registered", null);
                } else if (codeAndPasswordsOk(ex, in, phone)) {
                    String nick = Json.str(in, "nickName");
                    account = Stubs.map("password", in.get("password"), "nickName", nick == null || nick.isBlank() ? phone : nick,
                            "scenes", new ArrayList<>());
                    accounts.put(phone, account);
                    reply(ex, 0, "registered", Stubs.map("user", user(phone, account)));
                }
                return;
            case "/api/sso/user/login":
                if (account == null || !account.get("password").equals(in.get("password"))) {
                    reply(ex, 3014, "wrong phone number or password", null);
                    return;
                }
                String newToken = Stubs.randomHex(16);
                tokens.put(newToken, phone);
                reply(ex, 0, "login ok", Stubs.map("token", newToken, "user", user(phone, account)));
                return;
            case "/api/sso/user/checkToken":
            case "/api/sso/user/logout":
                reply(ex, owner == null ? 3004 : 0, owner == null ? "token invalid" : "ok",
                        owner == null || path.endsWith("logout") ? null : user(tokens.get(token), owner));
                if (path.endsWith("logout")) {
                    tokens.remove(token);
                }
                return;
            case "/api/sso/user/changePassword":
                if (account == null) {
                    reply(ex, 3015, "phone not registered", null);
                } else if (codeAndPasswordsOk(ex, in, phone)) {
                    account.put("password", in.get("password"));
                    reply(ex, 0, "password changed", null);
                }
                return;
            case "/api/user/scene/list":
                if (owner == null) {
                    reply(ex, 3004, "token invalid", null);
                    return;
                }
                List<Object> scenes = (List<Object>) owner.get("scenes");
                int pageNum = Math.max(1, number(in.get("pageNum")));
                int pageSize = number(in.get("pageSize")) > 0 ? number(in.get("pageSize")) : 10;
                int from = Math.min(scenes.size(), (pageNum - 1) * pageSize);
                reply(ex, 0, "ok", Stubs.map("list", scenes.subList(from, Math.min(scenes.size(), from + pageSize)),
                        "total", scenes.size(), "pageNum", pageNum, "pageSize", pageSize));
                return;
            case "/stub/scenes":
                if (account == null) {
                    reply(ex, 3015, "phone not registered", null);
                    return;
                }
                Map<String, Object> scene = Stubs.map("sceneNum", in.get("sceneNum"), "sceneName", in.get("sceneName"));
                ((List<Object>) account.get("scenes")).add(scene);
                reply(ex, 0, "scene added", scene);
                return;
            default:
                Stubs.json(ex, 404, Stubs.map("code", 404, "msg", "no such call", "data", null));
        }
    }

    /** Checks the code issued to the phone and that password equals confirmPwd; replies when not. */
    private boolean codeAndPasswordsOk(HttpExchange ex, Map<String, Object> in, String phone) throws IOException {
        String code = Json.str(in, "msgAuthCode");
        Object password = in.get("password");
        if (code == null || !code.equals(codes.get(phone))) {
            reply(ex, 3006, "wrong message auth code", null);
        } else if (password == null || "".equals(password) || !password.equals(in.get("confirmPwd"))) {
            reply(ex, 3009, "passwords are empty or differ", null);
        } else {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    private static Map<String, Object> user(String phone, Map<String, Object> account) {
        return Stubs.map("phoneNum", phone, "nickName", account.get("nickName"));
    }

    private static int number(Object v) {
        return v == null ? 0 : (int) Double.parseDouble(v.toString());
    }

    private static void reply(HttpExchange ex, int code, String msg, Object data) throws IOException {
        Stubs.json(ex, 200, Stubs.map("code", code, "msg", msg, "data", data));
    }
}
