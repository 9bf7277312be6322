/*
 * Tests house browsing and the calls that reach outside services: house detail, scene lookup, an
 * agent's houses and recommendations, the district-then-city list, the subscribe message to an
 * agent, the data sent to the VR open platform, and region lookups. Houses are added as the super
 * admin with scene 'sc-' + title and estate 'est-' + title, and are attached to an agent when one
 * is given. Outbound requests are checked by reading what the services on ports 18082 and 18084
 * recorded, taking the last entry that matches a key, because tests share those records. The
 * region test inserts rows into tm_region with SQL and reloads the cache before calling the API.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welmerio.house.common.service.RegionCacheService;
import com.welmerio.house.common.utils.jedis.JedisUtil;
import com.welmerio.house.stubs.WeChatApi;

import java.net.http.HttpRequest;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Browsing houses, the subscribe message to an agent, the VR open platform send, and regions.
 */
class AppHouseTest extends ApiTestBase {

    /**
     * The region test reloads this cache after its SQL inserts.
     */
    @Autowired
    private RegionCacheService regionCache;

    /** Adds a house with scene "sc-" + title; attaches it to the agent when one is given. */
    private String house(String title, String city, String district, String agencyUserId) {
        // Every house has sale_type '1' and price 1000000; its scene, estate and address all come
        // from the title, so titles must be unique.
        String id = ok(post("/admin/house/add?" + superAdmin().q(), Map.of("title", title, "address", "road " + title,
                "scene_num", "sc-" + title, "sale_type", "1", "price", 1000000, "city", city, "district", district,
                "estate_id", "est-" + title))).getString("data");
        // A null agent leaves the house unattached, as the list test does.
        if (agencyUserId != null) {
            attach(agencyUserId, id);
        }
        return id;
    }

    private JSONArray stub(String url) {
        // The recording endpoints answer a JSON array, so the body is parsed as an array, not an
        // object.
        return JSON.parseArray(send(HttpRequest.newBuilder(uri(url)).GET().build()));
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        // reduce((x, y) -> y) keeps the last match, so the newest entry wins when other tests left
        // entries with the same value; no match gives null.
        return (JSONObject) list.stream().filter(o -> value.equals(((JSONObject) o).getString(key))).reduce((x, y) -> y).orElse(null);
    }

    @Test
    void browseHouseDetailSceneAndAgentHouses() {
        AppLogin agent = agentLogin("a" + nextPhone());
        String t = "t" + nextPhone();
        String h1 = house(t, "C" + t, "D", agencyUserId(agent));
        String h2 = house(t + "b", "C" + t, "D", agencyUserId(agent));
        // The first detail answers 0 and the second answers 1, so a reply shows the count from
        // before that view. After both views the table holds 2.
        assertEquals(0, ok(get("/app/house/detail?" + agent.q() + "&house_id=" + h1)).getJSONObject("data").getIntValue("query_num"));
        assertEquals(1, ok(get("/app/house/detail?" + agent.q() + "&house_id=" + h1)).getJSONObject("data").getIntValue("query_num"));
        assertEquals(2, jdbc.queryForObject("SELECT query_num FROM tm_house WHERE house_id = ?", Integer.class, h1));
        // getByScene finds the house by its scene code, 'sc-' + title.
        assertEquals(h1, ok(get("/app/house/getByScene?" + agent.q() + "&scene_code=sc-" + t)).getJSONObject("data").getString("house_id"));
        assertEquals(agencyUserId(agent), ok(get("/app/house/getAgencyId?" + agent.q() + "&scene_code=sc-" + t)).getJSONObject("data")
                .getString("agency_user_id"));
        // An unknown scene answers -1.
        assertEquals(-1, get("/app/house/getAgencyId?" + agent.q() + "&scene_code=none").getIntValue("code"));
        // Both houses are attached to the agent, so totalNum is 2.
        assertEquals(2, ok(get("/app/house/agencyHouse?" + agent.q() + "&agency_user_id=" + agencyUserId(agent))).getJSONObject("data")
                .getIntValue("totalNum"));
        // Recommendations for h1 leave h1 out, so only h2 remains. The entries use camelCase keys
        // and carry terminalType 'agent'.
        JSONArray rec = ok(get("/app/house/agencyRecHouse?" + agent.q() + "&agency_user_id=" + agencyUserId(agent) + "&house_id=" + h1))
                .getJSONObject("data").getJSONArray("list");
        assertEquals(1, rec.size());
        assertEquals(h2, rec.getJSONObject(0).getString("houseId"));
        assertEquals("agent", rec.getJSONObject(0).getString("terminalType"));
    }

    @Test
    void listStartsWithDistrictAndWidensToCityWhenFewerThanTen() {
        AppLogin user = userLogin("u" + nextPhone());
        String city = "City" + nextPhone();
        // Ten houses in district Big and one in Small, all in a city used only by this test.
        for (int i = 0; i < 10; i++) {
            house("big" + nextPhone(), city, "Big", null);
        }
        house("small" + nextPhone(), city, "Small", null);
        String q = "/app/house/list?" + user.q() + "&city=" + city + "&district=";
        JSONObject big = ok(get(q + "Big")).getJSONObject("data");
        // Big has ten houses, so the list stays within the district.
        assertEquals(10, big.getIntValue("totalNum"));
        assertTrue(big.getJSONArray("list").stream().allMatch(h -> "Big".equals(((JSONObject) h).getString("district"))));
        // Small has one house, fewer than ten, so the list widens to the whole city: 10 + 1 = 11.
        assertEquals(11, ok(get(q + "Small")).getJSONObject("data").getIntValue("totalNum"));
        // totalNum counts every match, not just the page: page 2 of size 5 still reports 10.
        assertEquals(10, ok(get(q + "Big&page_size=5&page_num=2")).getJSONObject("data").getIntValue("totalNum"));
        // With no city, the district alone is used, and Small then has only its one house.
        assertEquals(1, ok(get("/app/house/list?" + user.q() + "&district=Small")).getJSONObject("data").getIntValue("totalNum"));
        // An empty district answers the whole city.
        assertEquals(11, ok(get(q)).getJSONObject("data").getIntValue("totalNum"));
        // With neither a city nor a district, the list answers -1.
        assertEquals(-1, get("/app/house/list?" + user.q()).getIntValue("code"));
    }

    @Test
    void disabledHouseIsHiddenFromRecommendAgentAndScene() {
        AppLogin agent = agentLogin("r" + nextPhone());
        String t = "r" + nextPhone();
        String on = house(t, "C" + t, "D", agencyUserId(agent));
        String off = house(t + "x", "C" + t, "D", agencyUserId(agent));
        // Dating both houses a day ahead keeps the enabled one among the recommended houses even
        // after other tests have added many.
        jdbc.update("UPDATE tm_house SET create_time = NOW() + INTERVAL 1 DAY WHERE house_id IN (?, ?)", on, off);
        // Only off is disabled; the checks below show recommend, agencyHouse and getByScene all
        // leave it out.
        jdbc.update("UPDATE tm_house SET enable = 0 WHERE house_id = ?", off);
        JSONArray recommend = ok(get("/app/house/recommend?" + agent.q())).getJSONArray("data");
        assertTrue(recommend.size() <= 10);
        assertNotNull(find(recommend, "house_id", on));
        assertNull(find(recommend, "house_id", off));
        // Of the agent's two houses, only the enabled one counts.
        assertEquals(1, ok(get("/app/house/agencyHouse?" + agent.q() + "&agency_user_id=" + agencyUserId(agent))).getJSONObject("data").getIntValue("totalNum"));
        assertEquals(-1, get("/app/house/getByScene?" + agent.q() + "&scene_code=sc-" + t + "x").getIntValue("code"));
    }

    @Test
    void subscribeSendsMessageToAgent() {
        String nick = "s" + nextPhone();
        AppLogin agent = agentLogin(nick);
        AppLogin user = userLogin("v" + nextPhone());
        // The title is longer than 20 characters, so thing3 of the message shows only its first
        // 20.
        String t = "a-title-longer-than-twenty-" + nextPhone();
        house(t, "C", "D", agencyUserId(agent));
        // The link becomes the message's page, as /pages/web/web?vr_link= followed by the link.
        ok(get("/app/house/subscribe?" + user.q() + "&link=L" + t + "&agency_user_id=" + agencyUserId(agent) + "&scene_code=sc-" + t));
        JSONObject msg = find(stub("http://127.0.0.1:18082/stub/messages"), "page", "/pages/web/web?vr_link=L" + t);
        // The message goes to the agent's open id for the agency app, the one addAgent stored as
        // wx_open_id.
        assertEquals(WeChatApi.openId(AGENCY_APP, "agent-" + nick), msg.getString("touser"));
        // thing1 carries the agent's name.
        assertEquals(nick, msg.getJSONObject("data").getJSONObject("thing1").getString("value"));
        assertEquals(t.substring(0, 20), msg.getJSONObject("data").getJSONObject("thing3").getString("value"));
    }

    @Test
    void subscribeRefreshesRejectedTokenAndRefusesBadAgent() {
        AppLogin agent = agentLogin("w" + nextPhone());
        AppLogin user = userLogin("x" + nextPhone());
        String t = "w" + nextPhone();
        house(t, "C", "D", agencyUserId(agent));
        // Puts a value the WeChat endpoint will not accept into the cached access token for the
        // agency app. The send below still succeeds, and afterwards the cache holds a different
        // token.
        JedisUtil.setStringValue("access_token-wx-agency-app", "bogus");
        ok(get("/app/house/subscribe?" + user.q() + "&link=L" + t + "&agency_user_id=" + agencyUserId(agent) + "&scene_code=sc-" + t));
        assertEquals(WeChatApi.openId(AGENCY_APP, "agent-" + agent.data.getJSONObject("agency").getString("name")),
                find(stub("http://127.0.0.1:18082/stub/messages"), "page", "/pages/web/web?vr_link=L" + t).getString("touser"));
        assertNotEquals("bogus", JedisUtil.getStringValue("access_token-wx-agency-app"));
        // An unknown scene code still sends the message, while getAgencyId answers -1 for one.
        ok(get("/app/house/subscribe?" + user.q() + "&link=N" + t + "&agency_user_id=" + agencyUserId(agent) + "&scene_code=none"));
        assertNotNull(find(stub("http://127.0.0.1:18082/stub/messages"), "page", "/pages/web/web?vr_link=N" + t));
        // Once the agent is disabled, subscribe answers 3021 and sends nothing.
        jdbc.update("UPDATE tm_agency SET enable = 0 WHERE agency_user_id = ?", agencyUserId(agent));
        assertEquals(3021, get("/app/house/subscribe?" + user.q() + "&link=L&agency_user_id=" + agencyUserId(agent) + "&scene_code=sc-" + t)
                .getIntValue("code"));
    }

    @Test
    void sendDataReachesVrOpenPlatformWithAgentsOtherHouses() {
        AppLogin agent = agentLogin("o" + nextPhone());
        AppLogin user = userLogin("p" + nextPhone());
        String t = "o" + nextPhone();
        String h1 = house(t, "C", "D", agencyUserId(agent));
        String h2 = house(t + "b", "C", "D", agencyUserId(agent));
        // The room id and type=agent go along with the house; the reply's data echoes houseId.
        JSONObject reply = ok(get("/app/house/sendData?" + user.q() + "&house_id=" + h1 + "&room_id=R1&type=agent"));
        assertEquals(h1, reply.getJSONObject("data").getString("houseId"));
        // What the VR open platform received for h1 carries the user's name from the login reply
        // and the room id as communicateRoomId.
        JSONObject got = find(stub("http://127.0.0.1:18084/stub/received"), "houseId", h1);
        assertEquals(user.data.getJSONObject("user").getString("name"), got.getString("userName"));
        assertEquals("R1", got.getString("communicateRoomId"));
        // recommend_houses arrives as a JSON string inside the body, so it is parsed again. It
        // holds the agent's other house, h2, and not h1.
        JSONArray recs = JSON.parseArray(got.getString("recommend_houses"));
        assertEquals(1, recs.size());
        assertEquals(h2, recs.getJSONObject(0).getString("houseId"));
        // An unknown house id answers 3101.
        assertEquals(3101, get("/app/house/sendData?" + user.q() + "&house_id=none&room_id=R1&type=agent").getIntValue("code"));
    }

    @Test
    void regionsComeFromCache() {
        // Inserts a province with one city and one district below it, plus a second province with
        // no children. Top-level rows have parent_id '0', and type runs 1, 2, 3 from province to
        // district.
        jdbc.update("INSERT INTO tm_region (id, parent_id, parent_name, name, type) VALUES "
                + "('9100001', '0', NULL, 'P14Prov', 1), ('9100002', '9100001', 'P14Prov', 'P14City', 2), "
                + "('9100003', '9100002', 'P14City', 'P14Dist', 3), ('9100004', '0', NULL, 'P14Other', 1)");
        // The endpoints answer from this cache, so it is reloaded after the direct insert.
        regionCache.init();
        AppLogin user = userLogin("g" + nextPhone());
        String q = "/app/region/";
        String a = "?" + user.q();
        // list answers the children of a parent id, here the one city.
        assertEquals("P14City", ok(get(q + "list" + a + "&parent_id=9100001")).getJSONArray("data").getJSONObject(0).getString("name"));
        assertTrue(ok(get(q + "provinceList" + a)).getJSONArray("data").stream().anyMatch(r -> "9100004".equals(((JSONObject) r).getString("id"))));
        assertEquals("9100002", ok(get(q + "cityList" + a + "&province=P14Prov")).getJSONArray("data").getJSONObject(0).getString("id"));
        assertTrue(ok(get(q + "allCity" + a)).getJSONArray("data").stream().anyMatch(r -> "P14City".equals(((JSONObject) r).getString("name"))));
        // distinctList takes both province and city names; pairing the city with the other
        // province gives an empty list.
        assertEquals("9100003", ok(get(q + "distinctList" + a + "&province=P14Prov&city=P14City")).getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals(0, ok(get(q + "distinctList" + a + "&province=P14Other&city=P14City")).getJSONArray("data").size());
        assertEquals("P14Dist", ok(get(q + "info" + a + "&region_id=9100003")).getJSONObject("data").getString("name"));
        // An unknown id answers code 0 with a data object that has no id.
        assertNull(ok(get(q + "info" + a + "&region_id=9199999")).getJSONObject("data").getString("id"));
        JSONObject ids = ok(get(q + "regionIdsByNames" + a + "&province=P14Prov&city=P14City&district=P14Dist")).getJSONObject("data");
        // The names resolve to all three ids; getInnerMap lets the JSON compare as a plain Map.
        assertEquals(Map.of("provinceId", "9100001", "cityId", "9100002", "districtId", "9100003"), ids.getInnerMap());
        // When the city is not under the given province, no cityId comes back.
        assertNull(ok(get(q + "regionIdsByNames" + a + "&province=P14Other&city=P14City&district=P14Dist")).getJSONObject("data").getString("cityId"));
    }
}
