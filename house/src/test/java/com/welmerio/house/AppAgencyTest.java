/*
 * Tests the agent side of the mini program over HTTP: WeChat login, managing an agent's customers,
 * and reading agent details and the agents attached to a house. Each test makes its own agents,
 * users and houses with names built from nextPhone, so tests do not share rows. Between calls,
 * tests use jdbc to disable agents or relations and then check what the API hides or refuses.
 * Refusals are checked either through the code of a raw reply or through the AssertionError that
 * ok() throws, whose message holds the reply.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Agent login, the agent's customers, agent details and the agents of a house.
 */
class AppAgencyTest extends ApiTestBase {

    /**
     * Adds a sale house as the super admin, with scene 'sc-' + title, attaches it to the given
     * agent, and answers the house id from the reply's data.
     */
    private String house(String title, String agencyUserId) {
        String id = ok(post("/admin/house/add?" + superAdmin().q(), Map.of("title", title, "address", "road " + title,
                "scene_num", "sc-" + title, "sale_type", "1", "price", 1000000, "city", "C", "district", "D"))).getString("data");
        attach(agencyUserId, id);
        return id;
    }

    private JSONObject customers(AppLogin agent, String filter) {
        // filter is added as extra query parameters, such as '&user_wish=3'; an empty string lists
        // all of the agent's customers on a page of ten.
        return ok(get("/app/agency/customer/list?" + agent.q() + "&agency_user_id=" + agencyUserId(agent) + "&page_num=1&page_size=10" + filter))
                .getJSONObject("data");
    }

    private static String only(JSONObject page) {
        // Fails unless exactly one customer matched, then answers that customer's name.
        assertEquals(1, page.getIntValue("totalNum"));
        return page.getJSONArray("list").getJSONObject(0).getString("user_name");
    }

    private void addCustomer(AppLogin agent, String userId, String name, String purpose, int wish) {
        // user_id can be any string: the filter test passes made-up ids 'u-' + phone, and the call
        // still answers code 0.
        ok(post("/app/agency/add/customer?" + agent.q(), Map.of("agency_user_id", agencyUserId(agent), "user_id", userId,
                "user_name", name, "purpose", purpose, "user_wish", wish)));
    }

    @Test
    void agentLogsInWithWeChatAndGetsImUser() {
        String nick = "agent" + nextPhone();
        AppLogin agent = agentLogin(nick);
        assertEquals(nick, agent.data.getJSONObject("agency").getString("name"));
        // Login makes an im_user row whose id is the agency_user_id.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM im_user WHERE id = ?", Integer.class, agencyUserId(agent)));
        // the token is cached for the agency_id, so /app calls pass user_id = agency_id
        assertEquals(agent.id, ok(get("/app/agency/detail?" + agent.q() + "&agency_user_id=" + agencyUserId(agent)))
                .getJSONObject("data").getString("agency_id"));
    }

    @Test
    void loginRefusesUnknownOrDisabledAgent() {
        String nick = "ghost" + nextPhone();
        // No agent was added for this code, so login is refused. wxLogin goes through ok(), so the
        // refusal arrives as an AssertionError whose message holds code 3032.
        AssertionError unknown = assertThrows(AssertionError.class, () -> wxLogin("/app/agency/login", AGENCY_APP, "agent-" + nick, nick));
        assertTrue(unknown.getMessage().contains("3032"), unknown.getMessage());
        AppLogin agent = agentLogin("off" + nextPhone());
        // Once the agent is disabled in tm_agency, a second login with the same code is refused
        // with that same code.
        jdbc.update("UPDATE tm_agency SET enable = 0 WHERE agency_user_id = ?", agencyUserId(agent));
        String name = agent.data.getJSONObject("agency").getString("name");
        // agentLogin names the agent after its nick and uses 'agent-' + nick as its code, so the
        // name rebuilds the code.
        AssertionError disabled = assertThrows(AssertionError.class, () -> wxLogin("/app/agency/login", AGENCY_APP, "agent-" + name, name));
        assertTrue(disabled.getMessage().contains("3032"), disabled.getMessage());
    }

    @Test
    void agentAddsUpdatesAndDeletesCustomer() {
        AppLogin agent = agentLogin("a" + nextPhone());
        AppLogin user = userLogin("cust" + nextPhone());
        addCustomer(agent, user.id, "Zhang", "first home", 3);
        // The detail is read with the user's credentials, not the agent's; the agency_user_id
        // parameter picks the agent.
        String detail = "/app/agency/customer/detail?" + user.q() + "&agency_user_id=" + agencyUserId(agent);
        JSONObject customer = ok(get(detail)).getJSONObject("data");
        assertEquals("Zhang", customer.getString("user_name"));
        // The whole detail object is posted back with one field changed, so update accepts the
        // shape that detail answers.
        customer.put("user_name", "Zhang Wei");
        ok(post("/app/agency/update/customer?" + agent.q(), customer));
        JSONObject list = customers(agent, "");
        assertEquals(1, list.getIntValue("totalNum"));
        assertEquals("Zhang Wei", list.getJSONArray("list").getJSONObject(0).getString("user_name"));
        ok(post("/app/agency/delete/customer?" + agent.q(), Map.of("agency_user_id", agencyUserId(agent), "user_id", user.id)));
        // Delete keeps the relation row and sets is_valid to 0; list and detail then leave the
        // customer out.
        assertEquals(0, jdbc.queryForObject("SELECT is_valid FROM tm_agency_user_relation WHERE user_id = ?", Integer.class, user.id));
        assertEquals(0, customers(agent, "").getIntValue("totalNum"));
        // The detail of a deleted customer still answers code 0, but with no data.
        assertNull(ok(get(detail)).get("data"));
    }

    @Test
    void customerListFiltersAndQueryByName() {
        AppLogin agent = agentLogin("b" + nextPhone());
        // The two customers differ in name, purpose and wish, so each filter below picks exactly
        // one.
        addCustomer(agent, "u-" + nextPhone(), "Wang Fang", "upgrade", 3);
        addCustomer(agent, "u-" + nextPhone(), "Li Na", "first home", 1);
        assertEquals(2, customers(agent, "").getIntValue("totalNum"));
        // user_name=Wang matches 'Wang Fang', so the name filter matches part of the name.
        assertEquals("Wang Fang", only(customers(agent, "&user_name=Wang")));
        // The purpose contains a space, so it is encoded with enc.
        assertEquals("Li Na", only(customers(agent, "&purpose=" + enc("first home"))));
        assertEquals("Wang Fang", only(customers(agent, "&user_wish=3")));
        // The query endpoint takes the same name filter and paging as list and answers the same
        // page shape.
        assertEquals("Li Na", only(ok(get("/app/agency/customer/query?" + agent.q() + "&agency_user_id=" + agencyUserId(agent)
                + "&user_name=Li&page_num=1&page_size=10")).getJSONObject("data")));
    }

    @Test
    void updateOrDeleteOfUnknownCustomerIsRefused() {
        AppLogin agent = agentLogin("c" + nextPhone());
        // A mutable copy is needed because Map.of is immutable and user_id is removed below.
        Map<String, Object> body = new HashMap<>(Map.of("agency_user_id", agencyUserId(agent), "user_id", "nobody", "user_name", "x"));
        // Update and delete both answer 3020 when the agent has no customer 'nobody'.
        assertEquals(3020, post("/app/agency/update/customer?" + agent.q(), body).getIntValue("code"));
        assertEquals(3020, post("/app/agency/delete/customer?" + agent.q(), body).getIntValue("code"));
        body.remove("user_id");
        // A body with no user_id at all is refused with the same code.
        assertEquals(3020, post("/app/agency/update/customer?" + agent.q(), body).getIntValue("code"));
    }

    @Test
    void agentDetailAndAgentsOfHouse() {
        AppLogin agent = agentLogin("d" + nextPhone());
        AppLogin other = agentLogin("e" + nextPhone());
        // house() attaches the first agent, and the second agent is attached to the same house on
        // the next line.
        String houseId = house("h" + nextPhone(), agencyUserId(agent));
        attach(agencyUserId(other), houseId);
        JSONObject detail = ok(get("/app/agency/detail?" + agent.q() + "&agency_user_id=" + agencyUserId(agent))).getJSONObject("data");
        assertEquals(agent.data.getJSONObject("agency").getString("name"), detail.getString("name"));
        // Both agents are attached, so the house lists two.
        assertEquals(2, ok(get("/app/agency/house/list?" + agent.q() + "&house_id=" + houseId)).getJSONArray("data").size());
        // Invalidating the other agent's relation drops that agent from the house list while the
        // agent itself stays enabled.
        jdbc.update("UPDATE tm_house_agency_relation SET is_valid = 0 WHERE agency_user_id = ?", agencyUserId(other));
        List<Object> agents = ok(get("/app/agency/house/list?" + agent.q() + "&house_id=" + houseId)).getJSONArray("data");
        assertEquals(1, agents.size());
        assertEquals(agencyUserId(agent), ((JSONObject) agents.get(0)).getString("agency_user_id"));
        jdbc.update("UPDATE tm_agency SET enable = 0 WHERE agency_user_id = ?", agencyUserId(other));
        // Asking for a disabled agent's detail answers code -1.
        assertEquals(-1, get("/app/agency/detail?" + agent.q() + "&agency_user_id=" + agencyUserId(other)).getIntValue("code"));
    }
}
