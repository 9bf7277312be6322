/*
 * Covers agent and house management in the admin console, working as the super admin. It adds,
 * lists and deletes agents and houses, assigns houses to agents, uploads an intro video and pages
 * an account's VR scenes. The agent and house helpers post add requests and return the new id from
 * the reply's data. Tests then check list replies, house details and the tm_agency, tm_house and
 * relation tables. Media checks fetch the returned URLs through bytes and compare the content.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Agents, houses, houses attached to agents, intro video upload, an account's VR scenes.
 */
class AdminHouseTest extends ApiTestBase {

    @Test
    void agentAddedFoundByStoreAndKeywordThenDeleted() {
        String t = tag(), phone = nextPhone();
        // Two agents share the store tag, so the store filter matches both, while the phone
        // keyword later narrows the result to one.
        String id = agent("ag" + t, phone, "st" + t);
        agent("other" + t, nextPhone(), "st" + t);
        assertEquals(phone, ok(get("/admin/agency/detail?agency_user_id=" + id + "&" + q())).getJSONObject("data").getString("phone"));
        String query = "/admin/agency/queryList?store=st" + t + "&page_num=1&page_size=10&keyword=";
        assertEquals(2, list(query).size());
        // Without a store filter, page_size 2 caps the list at two entries.
        assertEquals(2, list("/admin/agency/queryList?page_num=1&page_size=2").size());
        JSONArray found = list(query + phone);
        assertEquals(1, found.size());
        assertEquals(id, found.getJSONObject(0).getString("agency_user_id"));
        ok(post("/admin/agency/delete?" + q(), Map.of("strIds", List.of(id))));
        assertEquals(0, list(query + phone).size());
        // After delete, the agent drops out of the list and its row has enable 0.
        assertEquals(0, jdbc.queryForObject("SELECT enable FROM tm_agency WHERE agency_user_id = ?", Integer.class, id));
    }

    @Test
    void agentPhoneUniqueRenameReachesRelationsListCountsRelations() {
        String t = tag(), phone = nextPhone();
        String id = agent("ag" + t, phone, "");
        // A second agent with an existing phone is refused with 3035.
        assertEquals(3035, post("/admin/agency/add?" + q(), Map.of("name", "x" + t, "phone", phone)).getIntValue("code"));
        attach(id, house(Map.of("title", "h" + t)));
        // A user relation is inserted directly, so the list's user_num has one row to count.
        jdbc.update("INSERT INTO tm_agency_user_relation (agency_user_id, user_id, is_valid) VALUES (?, ?, 1)", id, "u" + t);
        ok(post("/admin/agency/update?" + q(), Map.of("agency_user_id", id, "name", "new" + t)));
        // Renaming the agent must also change the name stored on its house relation row.
        assertEquals("new" + t, jdbc.queryForObject("SELECT name FROM tm_house_agency_relation WHERE agency_user_id = ?", String.class, id));
        JSONObject row = list("/admin/agency/queryList?store=&page_num=1&page_size=10&keyword=new" + t).getJSONObject(0);
        assertEquals(1, row.getIntValue("house_num"));
        assertEquals(1, row.getIntValue("user_num"));
    }

    @Test
    void houseWithVrLinkGetsStoredMiniProgramCode() {
        String t = tag();
        // The OSS SDK's idle connection reaper is counted before and after the add, and the count
        // must not grow, so any OSS client used to store the code is shut down.
        int ossClients = com.aliyun.oss.common.comm.IdleConnectionReaper.size();
        String id = house(Map.of("title", "h" + t, "scene_num", "sc" + t, "vr_link", "https://vr/" + t));
        assertEquals(ossClients, com.aliyun.oss.common.comm.IdleConnectionReaper.size());
        JSONObject house = ok(get("/admin/house/house?house_id=" + id + "&" + q())).getJSONObject("data");
        assertEquals("sc" + t, house.getString("scene_num"));
        byte[] png = bytes(house.getString("wx_aqr_code"));
        // The stored code is fetched from its URL and must start with the PNG signature bytes
        // 0x89, P, N, G.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
    }

    @Test
    void houseSceneUniqueUpdateSelectiveDeleteEndsRelations() {
        String t = tag();
        String id = house(Map.of("title", "h" + t, "estate_name", "e" + t, "scene_num", "sc" + t));
        // A scene number already in use is refused with 3028.
        assertEquals(3028, post("/admin/house/add?" + q(), Map.of("address", "a", "scene_num", "sc" + t)).getIntValue("code"));
        ok(post("/admin/house/update?" + q(), Map.of("house_id", id, "title", "t2" + t)));
        JSONObject house = ok(get("/admin/house/house?house_id=" + id + "&" + q())).getJSONObject("data");
        // The update carried only a title, so estate_name and the address set by house keep their
        // values.
        assertEquals(List.of("t2" + t, "e" + t, "road 1"), List.of(house.getString("title"), house.getString("estate_name"), house.getString("address")));
        attach(agent("ag" + t, nextPhone(), ""), id);
        ok(post("/admin/house/delete?" + q(), Map.of("strIds", List.of(id))));
        // After delete, the house detail answers -1 and the house's relation row has is_valid 0.
        assertEquals(-1, get("/admin/house/house?house_id=" + id + "&" + q()).getIntValue("code"));
        assertEquals(0, jdbc.queryForObject("SELECT is_valid FROM tm_house_agency_relation WHERE house_id = ?", Integer.class, id));
    }

    @Test
    void houseQueriesFilterSaleTypeNameDistributionAndDeleted() {
        String t = tag(), e = "e" + t;
        // Four houses share one estate tag: free and taken for sale type 1, rent for type 2, and
        // gone, which is deleted below; taken is given to an agent.
        String free = house(Map.of("title", "free" + t, "estate_name", e, "sale_type", "1"));
        String taken = house(Map.of("title", "taken" + t, "estate_name", e, "sale_type", "1"));
        String rent = house(Map.of("title", "rent" + t, "estate_name", e, "sale_type", "2"));
        String gone = house(Map.of("title", "gone" + t, "estate_name", e, "sale_type", "1"));
        attach(agent("ag" + t, nextPhone(), ""), taken);
        ok(post("/admin/house/delete?" + q(), Map.of("strIds", List.of(gone))));
        // queryHouse with sale type 1 returns only free: taken is assigned, gone is deleted and
        // rent has another type.
        assertEquals(List.of(free), ids(list("/admin/house/queryHouse?sale_type=1&page_num=1&page_size=10&query_name=" + e)));
        assertEquals(Set.of(free, rent), Set.copyOf(ids(list("/admin/house/queryHouse?sale_type=&page_num=1&page_size=10&query_name=" + e))));
        // queryAll keeps the assigned house, so both free and taken appear for the estate filter.
        assertEquals(Set.of(free, taken), Set.copyOf(ids(list("/admin/house/queryAll?estate_name=" + e + "&sale_type=1&page_num=1&page_size=10&query_name="))));
        assertEquals(List.of(rent), ids(list("/admin/house/queryAll?estate_name=&sale_type=2&page_num=1&page_size=10&query_name=rent" + t)));
    }

    @Test
    void housesAttachedToAgentThenOneMovedToAnother() {
        String t = tag();
        String a = agent("a" + t, nextPhone(), ""), b = agent("b" + t, nextPhone(), "");
        String h1 = house(Map.of("title", "h1" + t)), h2 = house(Map.of("title", "h2" + t));
        // Assigning sets distribute_status 1 on each house and adds one relation per house for the
        // agent.
        ok(post("/admin/house/attachAgency?" + q(), Map.of("agency_user_id", a, "house_ids", List.of(h1, h2))));
        assertEquals(1, jdbc.queryForObject("SELECT distribute_status FROM tm_house WHERE house_id = ?", Integer.class, h1));
        assertEquals(Set.of(h1, h2), Set.copyOf(housesOf(a)));
        // changeAgency moves h1's relation to b under b's name and leaves h2 with a.
        ok(post("/admin/house/changeAgency?" + q(), Map.of("agencyUserIdOld", a, "agencyUserIdNew", b, "houseId", h1)));
        assertEquals(List.of(h2), housesOf(a));
        assertEquals("b" + t, jdbc.queryForObject("SELECT name FROM tm_house_agency_relation WHERE agency_user_id = ? AND house_id = ?", String.class, b, h1));
    }

    @Test
    void deletedAgentTakesNoHouses() {
        String t = tag(), a = agent("a" + t, nextPhone(), ""), h = house(Map.of("title", "h" + t));
        ok(post("/admin/agency/delete?" + q(), Map.of("strIds", List.of(a))));
        // A deleted agent cannot take houses (3036), and the house keeps distribute_status 0.
        assertEquals(3036, post("/admin/house/attachAgency?" + q(), Map.of("agency_user_id", a, "house_ids", List.of(h))).getIntValue("code"));
        assertEquals(0, jdbc.queryForObject("SELECT distribute_status FROM tm_house WHERE house_id = ?", Integer.class, h));
    }

    @Test
    void uploadedVideoAndItsFirstFrameAreStored(@TempDir Path dir) throws Exception {
        Path mp4 = dir.resolve("intro" + tag() + ".mp4");
        // ffmpeg must be on the PATH. It writes a one-second 64x48 test pattern at 5 frames per
        // second, and its exit value must be 0.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=5", mp4.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        byte[] video = Files.readAllBytes(mp4);
        String b = "b" + tag();
        // The multipart body is built by hand from a part header naming field file with the mp4
        // name, the raw video bytes, and a closing boundary with two trailing dashes.
        byte[] head = ("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + mp4.getFileName()
                + "\"\r\nContent-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8);
        JSONObject data = ok(JSON.parseObject(send(HttpRequest.newBuilder(uri("/admin/house/upLoadVideo?" + q()))
                .header("Content-Type", "multipart/form-data; boundary=" + b)
                .POST(HttpRequest.BodyPublishers.concat(HttpRequest.BodyPublishers.ofByteArray(head),
                        HttpRequest.BodyPublishers.ofByteArray(video), HttpRequest.BodyPublishers.ofByteArray(tail))).build())))
                .getJSONObject("data");
        // The stored video must equal the uploaded bytes, and the stored image must decode to the
        // 64-pixel width of the source frames.
        assertArrayEquals(video, bytes(data.getString("video")));
        assertEquals(64, ImageIO.read(new ByteArrayInputStream(bytes(data.getString("image")))).getWidth());
    }

    @Test
    void accountScenesListedByPage() {
        Admin owner = registerAndLogin("scenes");
        for (String s : List.of("s1", "s2")) {
            // Two scenes, s1 then s2, are registered for the owner's phone on a stub scene
            // service.
            ok(post("http://127.0.0.1:18081/stub/scenes", Map.of("phoneNum", owner.phone, "sceneNum", s + owner.phone, "sceneName", s)));
        }
        // The owner's token goes in the body and the super admin's in the query. Page 2 with page
        // size 1 must hold the second scene, and total must be 2.
        JSONObject data = ok(post("/admin/house/getAllScene?" + q(), Map.of("token", owner.token, "page_num", 2, "page_size", 1))).getJSONObject("data");
        assertEquals(2, data.getIntValue("total"));
        assertEquals("s2" + owner.phone, data.getJSONArray("list").getJSONObject(0).getString("sceneNum"));
        // An unknown token in the body is answered with code -1.
        assertEquals(-1, post("/admin/house/getAllScene?" + q(), Map.of("token", "bad", "page_num", 1, "page_size", 1)).getIntValue("code"));
    }

    private String q() {
        return superAdmin().q();
    }

    private static String tag() {
        return Long.toString(System.nanoTime(), 36);
    }

    private String agent(String name, String phone, String store) {
        return ok(post("/admin/agency/add?" + q(), Map.of("name", name, "phone", phone, "store", store))).getString("data");
    }

    /**
     * Copies the fields into a mutable map and sets the address to road 1, replacing any address
     * given.
     */
    private String house(Map<String, Object> fields) {
        Map<String, Object> body = new HashMap<>(fields);
        body.put("address", "road 1");
        return ok(post("/admin/house/add?" + q(), body)).getString("data");
    }

    private List<String> housesOf(String agencyUserId) {
        return jdbc.queryForList("SELECT house_id FROM tm_house_agency_relation WHERE agency_user_id = ?", String.class, agencyUserId);
    }

    private JSONArray list(String pathAndQuery) {
        return ok(get(pathAndQuery + "&" + q())).getJSONObject("data").getJSONArray("list");
    }

    private static List<String> ids(JSONArray houses) {
        return houses.stream().map(h -> ((JSONObject) h).getString("house_id")).toList();
    }

    /**
     * Checked exceptions from send are wrapped in IllegalStateException. A failed status assertion
     * is an Error, so it passes through unwrapped.
     */
    private byte[] bytes(String url) {
        try {
            HttpResponse<byte[]> reply = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri(url)).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
            assertEquals(200, reply.statusCode(), url);
            return reply.body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
