/*
 * Drives the feedback, captcha and open callback endpoints over HTTP and checks their effects in
 * three places: the database, the raw image bytes, and the message list kept by a WeChat stub on
 * port 18082. Users, agents, scene numbers and titles carry System.nanoTime suffixes, so rows and
 * stub messages from other tests or earlier runs do not match the filters used here.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welmerio.house.stubs.WeChatApi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Feedback, the captcha image and the open platform callbacks.
 */
class AppMiscTest extends ApiTestBase {

    @Test
    void feedbackIsStoredUnderTheAnsweredId() {
        AppLogin u = userLogin("p15-" + System.nanoTime());
        // The reply's data is the new feedback id, which the query below uses to find exactly the
        // stored row.
        String id = ok(post("/app/feedback/add?" + u.q(), Map.of("user_id", u.id, "content", "slow pictures"))).getString("data");
        assertEquals(Map.of("user_id", u.id, "content", "slow pictures"),
                Map.copyOf(jdbc.queryForMap("SELECT user_id, content FROM tm_feedback WHERE id = ?", id)));
    }

    @Test
    void captchaIsAJpegShowingTheNumberWithoutToken() throws Exception {
        // Sent with a bare HttpClient rather than the JSON helpers, since the reply is image bytes
        // and the request carries no token.
        HttpResponse<byte[]> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri("/app/random/code?num=1234")).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertTrue(reply.headers().firstValue("Content-Type").orElse("").startsWith("image/jpeg"), reply.headers().toString());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(reply.body()));
        assertTrue(image.getWidth() >= 50 && image.getHeight() >= 20, image.toString());
        int dark = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The mask keeps the lowest byte of the packed ARGB value, the blue channel, so a
                // pixel counts as dark when its blue is below 100; for example 0xFF202020 gives
                // 0x20 = 32 and counts.
                dark += (image.getRGB(x, y) & 0xff) < 100 ? 1 : 0;
            }
        }
        // More than 50 dark pixels is taken as evidence that digits were drawn, not just a plain
        // background.
        assertTrue(dark > 50, "pixels of text: " + dark);
    }

    @Test
    void notifySendsSubscribeMessageToTheAgent() {
        AppLogin u = userLogin("c1-" + System.nanoTime());
        String code = "c1-agent-" + System.nanoTime();
        String agencyUserId = addAgent("agent", code);
        String scene = "c1-scene-" + System.nanoTime();
        // The modulo keeps only the last six digits, so a nanoTime of 123456789012 gives "c1 house
        // 789012", which the stub message must contain.
        String title = "c1 house " + System.nanoTime() % 1000000;
        house(title, scene);
        ok(post("/4dkankan/house/notify", Map.of("fromId", u.id, "toId", agencyUserId, "sceneNum", scene, "link", "http://vr/" + scene)));
        // Exactly one message to the agent's open id mentions the title, so one notify call sent
        // one message and used the house's title.
        assertEquals(1, messagesTo(WeChatApi.openId(AGENCY_APP, code), title));
        // This second house has no title, so the next check only needs one message naming its
        // scene number, which also appears in the link sent.
        ok(post("/admin/house/add?" + superAdmin().q(), Map.of("address", "untitled", "scene_num", scene + "-2")));
        ok(post("/4dkankan/house/notify", Map.of("fromId", u.id, "toId", agencyUserId, "sceneNum", scene + "-2", "link", "http://vr/" + scene + "-2")));
        assertEquals(1, messagesTo(WeChatApi.openId(AGENCY_APP, code), scene + "-2"));
    }

    @Test
    void notifyWithMissingOrUnknownPartiesSendsNothing() {
        AppLogin u = userLogin("c1r-" + System.nanoTime());
        String code = "c1r-agent-" + System.nanoTime();
        String agencyUserId = addAgent("agent", code);
        String scene = "c1r-scene-" + System.nanoTime();
        house("c1r house", scene);
        // Each rejected call below is followed by a single check that no message at all reached
        // the agent, because an empty filter text matches every message.
        assertEquals(-1, post("/4dkankan/house/notify", Map.of("toId", agencyUserId, "sceneNum", scene)).getIntValue("code"));
        assertEquals(-1, post("/4dkankan/house/notify", Map.of("fromId", u.id, "sceneNum", scene)).getIntValue("code"));
        assertEquals(3021, post("/4dkankan/house/notify", Map.of("fromId", "nobody", "toId", agencyUserId, "sceneNum", scene)).getIntValue("code"));
        assertEquals(-1, post("/4dkankan/house/notify", Map.of("fromId", u.id, "toId", agencyUserId, "sceneNum", "no-scene")).getIntValue("code"));
        assertEquals(0, messagesTo(WeChatApi.openId(AGENCY_APP, code), ""));
    }

    @Test
    void voiceNoticeIsAcceptedWithoutToken() {
        // These ids were never created, yet the call succeeds without a token.
        ok(post("/4dkankan/house/voice", Map.of("fromId", "u1", "toId", "a1", "sceneNum", "s1", "link", "http://vr/s1")));
    }

    /**
     * Reads the stub's full message list and counts entries addressed to openId whose JSON text
     * contains text; an empty text counts every message to that open id.
     */
    private long messagesTo(String openId, String text) {
        return JSON.parseArray(send(HttpRequest.newBuilder(uri("http://127.0.0.1:18082/stub/messages")).GET().build())).stream()
                .map(m -> (JSONObject) m).filter(m -> openId.equals(m.getString("touser")) && m.toJSONString().contains(text)).count();
    }

    /**
     * Creates a sale house as the super admin, tied to the given scene number so that notify can
     * find it by sceneNum.
     */
    private void house(String title, String scene) {
        ok(post("/admin/house/add?" + superAdmin().q(), Map.of("title", title, "address", "addr " + scene, "sale_type", "1", "scene_num", scene)));
    }
}
