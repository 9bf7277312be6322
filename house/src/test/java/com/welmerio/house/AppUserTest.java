/*
 * Exercises the app user endpoints over HTTP against the live database and Redis, then reads
 * tables such as tm_user and the relation tables through jdbc to confirm what each call stored.
 * Each test logs in a fresh user whose nickname ends in System.nanoTime, so counts by name or user
 * id see only that test's rows. Houses come from the admin add endpoint run as the super admin.
 * The helpers at the end wrap the follow, read and list calls, and the tests compare their replies
 * as lists of house ids.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welmerio.house.common.utils.jedis.JedisUtil;
import com.welmerio.house.stubs.WeChatApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * User login, request authentication, profile, follows, read and share history, delegation.
 */
class AppUserTest extends ApiTestBase {

    @Test
    void loginMakesUserAndImUserAndCachesToken() {
        String nick = uniq("p1-");
        AppLogin first = userLogin(nick);
        // The stored open id is the one the WeChat stub derives from the user app and the code
        // "code-" plus the nickname, which userLogin sends for this nickname.
        assertEquals(WeChatApi.openId(USER_APP, "code-" + nick),
                jdbc.queryForObject("SELECT wx_open_id FROM tm_user WHERE user_id = ?", String.class, first.id));
        assertEquals(nick, jdbc.queryForObject("SELECT name FROM im_user WHERE id = ?", String.class, first.id));
        // The login token is cached in Redis under "sso_user:" plus the user id.
        assertEquals(first.token, JedisUtil.getStringValue("sso_user:" + first.id));
        // A second login with the same nickname and code finds the same user and hands back the
        // unchanged token instead of creating a row.
        AppLogin second = userLogin(nick);
        assertEquals(first.id, second.id);
        assertEquals(first.token, second.token);
        assertEquals(1, count("SELECT COUNT(*) FROM tm_user WHERE name = ?", nick));
    }

    @Test
    void loginRefusesBadSignatureMissingDataAndKeepsSameNamedAccountsApart() {
        String nick = uniq("p1r-");
        // Copied into a HashMap because Map.of is immutable and the iv entry is removed below.
        Map<String, Object> body = new HashMap<>(Map.of("wx_code", "code-" + nick, "iv", "aXY=", "raw_data", "{}",
                "encrypted_data", "eA==", "signature", "bad"));
        // With every field present but a wrong signature the reply code is 3101; once iv is
        // dropped it becomes 3020.
        assertEquals(3101, post("/app/user/login", body).getIntValue("code"));
        body.remove("iv");
        assertEquals(3020, post("/app/user/login", body).getIntValue("code"));
        String first = userLogin(nick).id;
        // A different code yields a different open id, so a login with the same nickname makes a
        // second account, which shows accounts are not matched by name.
        assertNotEquals(first, wxLogin("/app/user/login", USER_APP, "other-" + nick, nick).id);
        assertEquals(2, count("SELECT COUNT(*) FROM tm_user WHERE name = ?", nick));
        String blank = uniq("p1b-");
        String noOpenId = userLogin(blank).id;
        // Clearing the first account's open id shows that a stored empty open id is not matched to
        // a new login with the same name.
        jdbc.update("UPDATE tm_user SET wx_open_id = '' WHERE user_id = ?", noOpenId);
        assertNotEquals(noOpenId, wxLogin("/app/user/login", USER_APP, "other-" + blank, blank).id);
    }

    @Test
    void appCallPassesOnlyWithTheTokenCachedForUserId() {
        AppLogin a = userLogin(uniq("p2a-"));
        AppLogin b = userLogin(uniq("p2b-"));
        // The request with the user's own credentials passes. The calls below drop the token, pair
        // the token with another user's id or an unknown id, or drop user_id, and each gets its
        // own code.
        ok(get("/app/user/detail?" + a.q()));
        assertEquals(3004, get("/app/user/detail?user_id=" + a.id).getIntValue("code"));
        assertEquals(3013, get("/app/user/detail?token=" + a.token + "&user_id=" + b.id).getIntValue("code"));
        assertEquals(3005, get("/app/user/detail?token=" + a.token + "&user_id=nobody").getIntValue("code"));
        assertEquals(3018, get("/app/user/detail?token=" + a.token).getIntValue("code"));
    }

    @Test
    void profileUpdateChangesOnlySentFieldsAndDeleteDisables() {
        String nick = uniq("p3-");
        AppLogin u = userLogin(nick);
        String phone = nextPhone();
        // Only phone and gender are sent; the detail check below confirms that the name and open
        // id from login survive.
        ok(post("/app/user/update?" + u.q(), Map.of("user_id", u.id, "phone", phone, "gender", "F")));
        JSONObject detail = ok(get("/app/user/detail?" + u.q())).getJSONObject("data");
        assertEquals(List.of(nick, phone, "F", WeChatApi.openId(USER_APP, "code-" + nick)), List.of(detail.getString("name"),
                detail.getString("phone"), detail.getString("gender"), detail.getString("wx_open_id")));
        assertEquals(u.id, ok(get("/app/user/getByPhone?phone_num=" + phone + "&" + u.q())).getJSONObject("data").getString("user_id"));
        ok(post("/app/user/delete?" + u.q(), Map.of("user_id", u.id)));
        // The count helper here reads the enable column itself, so 0 means the row stays but is
        // disabled.
        assertEquals(0, count("SELECT enable FROM tm_user WHERE user_id = ?", u.id));
        // After the delete, an update without user_id gives 3020 and one with an unknown user_id
        // gives -1.
        assertEquals(3020, post("/app/user/update?" + u.q(), Map.of("phone", phone)).getIntValue("code"));
        assertEquals(-1, post("/app/user/update?" + u.q(), Map.of("user_id", "nobody", "phone", phone)).getIntValue("code"));
    }

    @Test
    void followedHouseShowsInStatusAndList() {
        AppLogin u = userLogin(uniq("p4-"));
        String house = house("1");
        ok(follow(u, house));
        // focus returns the reply's data field, which is 1 for a followed house and -1 otherwise.
        assertEquals(1, focus(u, house));
        assertEquals(List.of(house), ids(ok(get("/app/user/focus/house?" + u.q()))));
    }

    @Test
    void unfollowHidesHouseAndFollowingAgainReenablesTheOneRow() {
        AppLogin u = userLogin(uniq("p4r-"));
        String house = house("1");
        String unfollow = "/app/user/focus/house/delete?house_id=" + house + "&" + u.q();
        // Before any follow, the status is -1 and unfollowing fails with code -1.
        assertEquals(-1, focus(u, house));
        assertEquals(-1, get(unfollow).getIntValue("code"));
        ok(follow(u, house));
        // A repeat follow still succeeds but answers with a message instead of adding a row.
        assertEquals("已经关注房源，无需重复关注", ok(follow(u, house)).getString("msg"));
        ok(get(unfollow));
        assertEquals(-1, focus(u, house));
        assertEquals(List.of(), ids(ok(get("/app/user/focus/house?" + u.q()))));
        // Following again after the unfollow leaves the table with one row for the user, so the
        // existing relation is reused.
        ok(follow(u, house));
        assertEquals(1, focus(u, house));
        assertEquals(List.of(house), ids(ok(get("/app/user/focus/house?" + u.q()))));
        assertEquals(1, count("SELECT COUNT(*) FROM tm_user_house_relation WHERE user_id = ?", u.id));
    }

    @Test
    void readHistoryCountsReadsAndListsHousesRead() {
        AppLogin u = userLogin(uniq("p5-"));
        String house = house("1");
        // The read add reply's data is the id of the history row, which the increase call takes.
        String id = ok(read(u, house)).getString("data");
        ok(post("/app/user/house/history/increase?id=" + id + "&" + u.q(), Map.of()));
        // One add followed by one increase leaves read_times at 1.
        assertEquals(1, count("SELECT read_times FROM tm_read_history WHERE id = ?", id));
        assertEquals(List.of(house), ids(ok(post("/app/user/house/read/history?" + u.q(), Map.of()))));
    }

    @Test
    void readHistoryListsEachHouseOnceAndUnknownReadIsNotIncreased() {
        AppLogin u = userLogin(uniq("p5r-"));
        String h1 = house("1");
        String h2 = house("2");
        ok(read(u, h1));
        // h1 is read twice but must still be listed once; the list order is not fixed, so size and
        // membership are checked instead of equality.
        ok(read(u, h1));
        ok(read(u, h2));
        List<String> read = ids(ok(post("/app/user/house/read/history?" + u.q(), Map.of())));
        assertEquals(2, read.size(), read.toString());
        assertTrue(read.containsAll(List.of(h1, h2)), read.toString());
        // An unknown history id gives code -1.
        assertEquals(-1, post("/app/user/house/history/increase?id=nobody&" + u.q(), Map.of()).getIntValue("code"));
    }

    @Test
    void shareListShowsOnlyHousesOfTheAskedSaleType() {
        AppLogin u = userLogin(uniq("p6-"));
        String sale = house("1");
        String rent = house("2");
        ok(post("/app/user/house/share/add?" + u.q(), Map.of("user_id", u.id, "house_id", sale)));
        ok(post("/app/user/house/share/add?" + u.q(), Map.of("user_id", u.id, "house_id", rent)));
        // Both houses were shared, yet sale_type=1 lists only the house made with type 1 and
        // sale_type=2 only the one made with type 2.
        assertEquals(List.of(sale), ids(ok(get("/app/user/house/share/list?sale_type=1&" + u.q()))));
        assertEquals(List.of(rent), ids(ok(get("/app/user/house/share/list?sale_type=2&" + u.q()))));
    }

    @Test
    void delegationMakesUserACustomerOfTheAgent() {
        AppLogin u = userLogin(uniq("p7-"));
        String phone = nextPhone();
        // The phone is set directly in tm_user because the delegation reply returns the user's
        // phone as its data.
        jdbc.update("UPDATE tm_user SET phone = ? WHERE user_id = ?", phone, u.id);
        String code = uniq("p7-agent-");
        String agencyUserId = addAgent("agent", code);
        JSONObject reply = ok(get("/app/user/delegation?agency_user_id=" + agencyUserId + "&" + u.q()));
        assertEquals("委托受理成功", reply.getString("msg"));
        assertEquals(phone, reply.getString("data"));
        // The agent logs in with the same code given to addAgent, so the agency login resolves to
        // the agent created above and may read its customer list.
        AppLogin agent = wxLogin("/app/agency/login", AGENCY_APP, code, "agent");
        JSONArray list = ok(get("/app/agency/customer/list?agency_user_id=" + agencyUserId + "&page_num=1&page_size=10&" + agent.q()))
                .getJSONObject("data").getJSONArray("list");
        assertEquals(1, list.size(), list.toJSONString());
        // The single customer row carries the user's id and the phone set earlier.
        assertEquals(List.of(u.id, phone), List.of(list.getJSONObject(0).getString("user_id"), list.getJSONObject(0).getString("user_phone")));
    }

    @Test
    void secondDelegationAddsNoRelationAndUnknownAgentIsRefused() {
        AppLogin u = userLogin(uniq("p7r-"));
        String delegate = "/app/user/delegation?agency_user_id=" + addAgent("agent", uniq("p7r-agent-")) + "&" + u.q();
        ok(get(delegate));
        // A second delegation to the same agent succeeds with a different message and adds no
        // relation row.
        assertEquals("此用户已经委托过，无需重复委托", ok(get(delegate)).getString("msg"));
        assertEquals(1, count("SELECT COUNT(*) FROM tm_agency_user_relation WHERE user_id = ?", u.id));
        // An unknown agency_user_id gives code -1.
        assertEquals(-1, get("/app/user/delegation?agency_user_id=nobody&" + u.q()).getIntValue("code"));
    }

    /**
     * System.nanoTime keeps names distinct between tests and between runs.
     */
    private static String uniq(String prefix) {
        return prefix + System.nanoTime();
    }

    /**
     * Returns the single integer of the first column, whether that is a COUNT or a column value
     * such as enable.
     */
    private int count(String sql, Object arg) {
        return jdbc.queryForObject(sql, Integer.class, arg);
    }

    /**
     * Creates a house of the given sale type as the super admin and returns its id from the
     * reply's data.
     */
    private String house(String saleType) {
        String title = uniq("house-");
        return ok(post("/admin/house/add?" + superAdmin().q(), Map.of("title", title, "address", "addr " + title, "sale_type", saleType)))
                .getString("data");
    }

    /**
     * Returns the raw reply so tests can check its message or code; is_valid 1 is sent with each
     * follow.
     */
    private JSONObject follow(AppLogin u, String house) {
        return post("/app/user/focus/house/add?" + u.q(), Map.of("user_id", u.id, "house_id", house, "is_valid", 1));
    }

    private int focus(AppLogin u, String house) {
        return ok(get("/app/user/focus?house_id=" + house + "&" + u.q())).getIntValue("data");
    }

    private JSONObject read(AppLogin u, String house) {
        return post("/app/user/read/house/add?" + u.q(), Map.of("user_id", u.id, "house_id", house, "is_valid", 1));
    }

    /**
     * Pulls house_id from each object of the data array, keeping the reply's order.
     */
    private static List<String> ids(JSONObject reply) {
        return reply.getJSONArray("data").stream().map(h -> ((JSONObject) h).getString("house_id")).collect(Collectors.toList());
    }
}
