/*
 * Sends requests with broken or stale credentials and checks the reply code each gets on the admin
 * and app prefixes, and also reads the app token's Redis entry directly. The last test walks paths
 * that are answered without the token check, where credentials that elsewhere give 3005 pass
 * through.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSONObject;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Admin realm branches and JwtFilter's JSON error not taken by the admin request test, the app token's
 * lifetime and whole match (the app realm's other branches are in the user request test), and the paths
 * kept outside the token check.
 */
class AuthRulesTest extends ApiTestBase {

    @Test
    void adminRealmNeedsUserIdOfAnAdmin() {
        Admin admin = registerAndLogin("auth-rules");
        // A valid admin token with an empty user_id gives 3004.
        JSONObject reply = get("/admin/home?token=" + admin.token + "&user_id=");
        assertEquals(3004, reply.getIntValue("code"), reply.toJSONString());
        // An unknown admin id gives 3014 together with a message.
        reply = get("/admin/home?token=" + admin.token + "&user_id=no-such-admin-" + admin.phone);
        assertEquals(3014, reply.getIntValue("code"), reply.toJSONString());
        assertEquals("用户不存在", reply.getString("msg"));
        // A real admin id that the token was not issued for, here the super admin's, gives 3013.
        assertEquals(3013, get("/admin/home?token=" + admin.token + "&user_id=" + superAdmin().id).getIntValue("code"));
    }

    @Test
    void appTokenMustBeWholeAndExpires() {
        AppLogin user = userLogin("auth-rules-" + nextPhone());
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            assertTrue(jedis.ttl("sso_user:" + user.id) > 0);
        }
        // The first eight characters of a valid token are refused with 3013, so the token must
        // match in full.
        assertEquals(3013, get("/app/user/detail?token=" + user.token.substring(0, 8) + "&user_id=" + user.id).getIntValue("code"));
    }

    @Test
    void openEntryPointsAndCallbacksIgnoreTheTokenCheck() throws Exception {
        // behind the filter these credentials get 3005 on both prefixes
        String stale = "token=stale-token&user_id=nobody";
        ok(get("/admin/getMsgAuthCode?phone_num=" + nextPhone() + "&area_num=86&type=1&" + stale));
        ok(post("/4dkankan/house/voice?" + stale, Map.of()));
        for (String path : List.of("/admin/register", "/admin/login", "/admin/changePassword", "/app/user/login",
                "/app/agency/login", "/4dkankan/house/notify")) {
            JSONObject reply = post(path + "?" + stale, Map.of());
            // These calls may still fail because their bodies are empty, so only the token check's
            // code 3005 is ruled out.
            assertNotEquals(3005, reply.getIntValue("code"), path + " " + reply.toJSONString());
        }
        byte[] image = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri("/app/random/code?" + stale)).GET().build(),
                HttpResponse.BodyHandlers.ofByteArray()).body();
        // The first two bytes are the JPEG start marker, showing an image came back rather than a
        // JSON error.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{image[0], image[1]});
    }
}
