/*
 * Starts the application on a random port against a test database that is dropped once per JVM,
 * starts the services of Stubs.startAll, and gives tests helpers that call the server over HTTP. A
 * test usually first gets an id and token from superAdmin, registerAndLogin, userLogin or
 * agentLogin, then puts q() in the query string of each later call. Replies are parsed as fastjson
 * objects, and ok() asserts a zero code, so a refused call fails with an AssertionError whose
 * message is the whole reply. The super admin and the phone counter are static, so every test
 * class run in the same JVM shares them.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welmerio.house.stubs.Stubs;
import com.welmerio.house.stubs.WeChatApi;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The program as it starts, on a database of the tests' own (house_test, made anew each run),
 * with the stand-ins of stubs/ started in-process. Calls go through HTTP, the Shiro filter included.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mysql://127.0.0.1:3306/house_test?createDatabaseIfNotExist=true"
                + "&useUnicode=true&characterEncoding=utf8&useSSL=false&allowPublicKeyRetrieval=true"})
public abstract class ApiTestBase {

    // Application ids passed to WeChatApi to derive session keys and open ids: the user app goes
    // with /app/user/login, and the agency app goes with /app/agency/login and with an agent's
    // wx_open_id.
    protected static final String USER_APP = "wx-user-app";
    protected static final String AGENCY_APP = "wx-agency-app";
    // The counter is seeded from the clock, so numbers differ between runs. For example, millis
    // ending in 12345678 give 13012345678. The remainder is below 100000000, so the seed stays
    // under 13100000000 and keeps eleven digits.
    private static final AtomicLong PHONES = new AtomicLong(13000000000L + System.currentTimeMillis() % 100000000L);
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    // Made lazily by superAdmin() and then kept for the rest of the JVM.
    private static Admin superAdmin;

    static {
        // Connects with no schema so house_test can be dropped; the datasource URL's
        // createDatabaseIfNotExist makes it again when the application connects. Stubs.startAll is
        // inside the same try, so a failed connection also leaves those services unstarted.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false&allowPublicKeyRetrieval=true", "root", "")) {
            c.createStatement().execute("DROP DATABASE IF EXISTS house_test");
            Stubs.startAll();
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so any failure is wrapped; the
            // class then fails to initialize and every test in it errors.
            throw new IllegalStateException(e);
        }
    }

    // Holds the random port chosen by RANDOM_PORT; uri() builds local URLs from it.
    @LocalServerPort
    protected int port;

    // Lets tests read and change rows directly, for example to disable an agent or promote an
    // admin, without going through the API.
    @Autowired
    protected JdbcTemplate jdbc;

    /** An admin of the console: its id (user_id), token and phone. */
    public static class Admin {
        public String id;
        public String token;
        public String phone;
        public String password;

        /**
         * A query-string fragment that carries the credentials: callers put it after '?' and add
         * their own parameters with '&'.
         */
        public String q() {
            return "token=" + token + "&user_id=" + id;
        }
    }

    /** A mini-program user or agent after login: the id sent as user_id, and its token. */
    public static class AppLogin {
        public String id;
        public String token;
        /**
         * The whole data object of the login reply, kept so tests can read fields such as
         * agency.agency_user_id or user.name.
         */
        public JSONObject data;

        /**
         * Same format as Admin.q(). For an agent, id is the agency_id, not the agency_user_id.
         */
        public String q() {
            return "token=" + token + "&user_id=" + id;
        }
    }

    protected String nextPhone() {
        // incrementAndGet makes each call unique, even across test classes that share the static
        // counter.
        return String.valueOf(PHONES.incrementAndGet());
    }

    protected JSONObject get(String pathAndQuery) {
        // There is no status check here, so callers use ok() or read code from the reply
        // themselves.
        return JSON.parseObject(send(HttpRequest.newBuilder(uri(pathAndQuery)).GET().build()));
    }

    protected JSONObject post(String pathAndQuery, Object body) {
        // The body is serialized with fastjson, so a Map or JSONObject becomes the request JSON
        // with its keys as given.
        return JSON.parseObject(send(HttpRequest.newBuilder(uri(pathAndQuery))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(body))).build()));
    }

    protected String send(HttpRequest request) {
        try {
            // Answers the body whatever the HTTP status; transport errors and interruption become
            // IllegalStateException.
            return HTTP.send(request, HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected URI uri(String pathAndQuery) {
        return URI.create(pathAndQuery.startsWith("http") ? pathAndQuery : "http://127.0.0.1:" + port + pathAndQuery);
    }

    protected static String enc(String s) {
        // Uses form encoding in UTF-8, so a space becomes '+': 'first home' is sent as
        // 'first+home'.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    protected static JSONObject ok(JSONObject reply) {
        // The reply JSON is the failure message, so the server's code shows when a call is
        // refused; AppAgencyTest looks for its code in that message. A reply with no code gives
        // null and also fails.
        assertEquals(0, reply.getInteger("code"), reply.toJSONString());
        return reply;
    }

    /** The code the account service stand-in sent to the phone. */
    protected String smsCode(String phone) {
        // Reads the code from the inbox endpoint of the account service; the answer's data field
        // is the code itself.
        return JSON.parseObject(send(HttpRequest.newBuilder(uri("http://127.0.0.1:18081/sms/inbox?phone=" + phone)).GET().build()))
                .getString("data");
    }

    /** Registers through /admin/getMsgAuthCode and /admin/register, then logs in through /admin/login. */
    protected Admin registerAndLogin(String nickName) {
        // Each admin gets a new phone, and its password is built from that phone.
        Admin admin = new Admin();
        admin.phone = nextPhone();
        admin.password = "pw-" + admin.phone;
        // The code is requested here, before smsCode reads the inbox for this phone during the
        // register call.
        ok(get("/admin/getMsgAuthCode?phone_num=" + admin.phone + "&area_num=86&type=1"));
        ok(post("/admin/register", Map.of("phoneNum", admin.phone, "msgAuthCode", smsCode(admin.phone),
                "password", admin.password, "confirmPwd", admin.password, "nickName", nickName)));
        // The id comes from data.admin.admin_id and becomes user_id in q().
        JSONObject data = ok(post("/admin/login", Map.of("phoneNum", admin.phone, "password", admin.password))).getJSONObject("data");
        admin.token = data.getString("token");
        admin.id = data.getJSONObject("admin").getString("admin_id");
        return admin;
    }

    /** The first super admin, made as the README says: type 0 on its tm_admin row (and department 1). */
    protected Admin superAdmin() {
        // Made only once; later calls reuse the same admin and token for the rest of the run.
        if (superAdmin == null) {
            Admin admin = registerAndLogin("root");
            // Set directly in tm_admin, because /admin/changeInfo is itself called with the super
            // admin's credentials.
            jdbc.update("UPDATE tm_admin SET type = 0, dept_id = 1 WHERE admin_id = ?", admin.id);
            superAdmin = admin;
        }
        return superAdmin;
    }

    /** A new admin given a type and department by the super admin through /admin/changeInfo. */
    protected Admin adminOf(int type, long deptId) {
        Admin admin = registerAndLogin("admin" + type);
        // The super admin sets type and dept_id, and superAdmin() makes the super admin first if
        // it does not exist yet.
        ok(post("/admin/changeInfo?" + superAdmin().q(), Map.of("admin_id", admin.id, "type", type, "dept_id", deptId)));
        return admin;
    }

    /** Logs in through a mini-program login endpoint the way the mini program does. */
    protected AppLogin wxLogin(String endpoint, String appId, String code, String nickName) {
        // The session key comes from WeChatApi for this appId and code. It is the AES key for the
        // user info and the suffix of the signed text below.
        String sessionKey = WeChatApi.sessionKey(appId, code);
        // raw_data is the user info as plain JSON; the signature below is the SHA-1 hex of rawData
        // followed by the session key.
        String rawData = JSON.toJSONString(Map.of("nickName", nickName, "avatarUrl", "http://img/" + nickName));
        // The encrypted payload adds the open id and a watermark holding the app id to the fields
        // of raw_data.
        String plain = JSON.toJSONString(Map.of("openId", WeChatApi.openId(appId, code), "nickName", nickName,
                "avatarUrl", "http://img/" + nickName, "watermark", Map.of("appid", appId)));
        // A fresh random 16-byte IV for each login, sent Base64-encoded as iv; AES/CBC takes a
        // 16-byte IV.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        String encrypted;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The session key is Base64-decoded to form the AES key, so its decoded length picks
            // AES-128, AES-192 or AES-256.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(sessionKey), "AES"), new IvParameterSpec(iv));
            encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JSONObject data = ok(post(endpoint, Map.of("wx_code", code, "iv", Base64.getEncoder().encodeToString(iv),
                "raw_data", rawData, "encrypted_data", encrypted, "signature", DigestUtils.sha1Hex(rawData + sessionKey))))
                .getJSONObject("data");
        AppLogin login = new AppLogin();
        login.data = data;
        login.token = data.getString("token");
        // A user login answers data.user and an agency login answers data.agency, so the id is
        // user_id or agency_id to match.
        login.id = data.containsKey("user") ? data.getJSONObject("user").getString("user_id")
                : data.getJSONObject("agency").getString("agency_id");
        return login;
    }

    protected AppLogin userLogin(String nickName) {
        // The code is built from the nickname, so logging in again with the same nickname sends
        // the same code.
        return wxLogin("/app/user/login", USER_APP, "code-" + nickName, nickName);
    }

    /** Adds an agent through the console whose WeChat open id answers to the login code; answers its agency_user_id. */
    protected String addAgent(String name, String code) {
        // The wx_open_id is the open id WeChatApi gives for the agency app and this code, so a
        // later wxLogin with the same code finds this agent. The reply's data is the
        // agency_user_id.
        return ok(post("/admin/agency/add?" + superAdmin().q(), Map.of("name", name, "phone", nextPhone(),
                "wx_open_id", WeChatApi.openId(AGENCY_APP, code)))).getString("data");
    }

    /** Adds an agent named nick and logs it in through /app/agency/login; its id is the agency_id. */
    protected AppLogin agentLogin(String nick) {
        // Both calls use the code 'agent-' + nick, and the agent is named nick, so a test can
        // rebuild the code from the agent's name.
        addAgent(nick, "agent-" + nick);
        return wxLogin("/app/agency/login", AGENCY_APP, "agent-" + nick, nick);
    }

    protected static String agencyUserId(AppLogin agent) {
        // The agency_user_id is not the agency_id used in q(); the customer, attach and detail
        // endpoints take the agency_user_id.
        return agent.data.getJSONObject("agency").getString("agency_user_id");
    }

    protected void attach(String agencyUserId, String houseId) {
        // The endpoint takes a list of house ids, but each call here attaches one.
        ok(post("/admin/house/attachAgency?" + superAdmin().q(), Map.of("agency_user_id", agencyUserId, "house_ids", List.of(houseId))));
    }
}
