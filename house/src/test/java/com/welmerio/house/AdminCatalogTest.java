/*
 * Exercises the admin catalog endpoints for regions, stores, customer information and the
 * mini-program user list, all as the super admin, whose token query q appends. Names carry a
 * base-36 nanoTime tag, so rows from earlier runs do not match the filters. Results are checked
 * both in list replies read through list and directly in the tables. Region, agency and customer
 * deletes are expected to set enable to 0 rather than remove rows.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Regions, stores, customer information and the mini-program user list.
 */
class AdminCatalogTest extends ApiTestBase {

    @Test
    void regionSavedListedUpdatedAndSoftDeleted() {
        String t = tag();
        // The same map is saved twice below, and the second save must return the id of the first
        // row instead of inserting a new one.
        Map<String, Object> region = Map.of("name", "r" + t, "parent_id", "p" + t, "type", 2);
        ok(post("/admin/region/save?" + q(), region));
        String id = jdbc.queryForObject("SELECT id FROM tm_region WHERE name = ?", String.class, "r" + t);
        assertEquals("r" + t, ok(get("/admin/region/info/" + id + "?" + q())).getJSONObject("data").getString("name"));
        assertEquals(id, ok(post("/admin/region/save?" + q(), region)).getString("data"));
        assertEquals(id, list("/admin/region/list?type=2&page_num=1&page_size=10&query_name=r" + t).getJSONObject(0).getString("id"));
        // A type filter of 3 must exclude the type 2 region, while the empty type used further
        // down matches any type.
        assertEquals(0, list("/admin/region/list?type=3&page_num=1&page_size=10&query_name=r" + t).size());
        ok(post("/admin/region/update?" + q(), Map.of("id", id, "name", "n" + t)));
        assertEquals(1, list("/admin/region/list?type=&page_num=1&page_size=10&query_name=n" + t).size());
        // Region and customer deletes take string ids in strIds, while store deletes take integer
        // ids in intIds.
        ok(post("/admin/region/delete?" + q(), Map.of("strIds", List.of(id))));
        assertEquals(0, list("/admin/region/list?type=&page_num=1&page_size=10&query_name=n" + t).size());
        assertEquals(0, jdbc.queryForObject("SELECT enable FROM tm_region WHERE id = ?", Integer.class, id));
        // A numeric id is inserted directly, so that info is also tried with an all-digit path
        // segment. For example, last nine nanoTime digits of 123456789 give 1123456789, which
        // still fits in an int.
        int num = 1_000_000_000 + (int) (System.nanoTime() % 1_000_000_000);
        jdbc.update("INSERT INTO tm_region (id, name, type, enable) VALUES (?, ?, 1, 1)", String.valueOf(num), "i" + t);
        assertEquals("i" + t, ok(get("/admin/region/info/" + num + "?" + q())).getJSONObject("data").getString("name"));
    }

    @Test
    void regionDuplicateIsPerParentAndUnknownIdsFail() {
        String t = tag();
        // The same name under two different parent_id values is accepted both times.
        ok(post("/admin/region/save?" + q(), Map.of("name", "r" + t, "parent_id", "p1", "type", 1)));
        ok(post("/admin/region/save?" + q(), Map.of("name", "r" + t, "parent_id", "p2", "type", 1)));
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM tm_region WHERE name = ?", Integer.class, "r" + t));
        // info for an unknown id still passes ok with null data. Delete with an unknown id gives
        // 3040, and an empty delete list or an unknown update id gives 3020.
        assertNull(ok(get("/admin/region/info/no" + t + "?" + q())).get("data"));
        assertEquals(3040, post("/admin/region/delete?" + q(), Map.of("strIds", List.of("no" + t))).getIntValue("code"));
        assertEquals(3020, post("/admin/region/delete?" + q(), Map.of("strIds", List.of())).getIntValue("code"));
        assertEquals(3020, post("/admin/region/update?" + q(), Map.of("id", "no" + t, "name", "x")).getIntValue("code"));
    }

    @Test
    void storeAddedListedUpdatedAndDeleted() {
        String t = tag();
        ok(post("/admin/store/add?" + q(), Map.of("name", "s" + t, "address", "a1")));
        String query = "/admin/store/queryList?page_num=1&page_size=10&keyword=s" + t;
        // The store id is taken from the filtered list because the add reply is not read here.
        int id = list(query).getJSONObject(0).getIntValue("id");
        ok(post("/admin/store/update?" + q(), Map.of("id", id, "address", "a2")));
        // allStores reads a single page of 500 from the all endpoint, and the row is picked out by
        // its id.
        JSONObject row = allStores().stream().map(s -> (JSONObject) s).filter(s -> s.getIntValue("id") == id).findFirst().orElseThrow();
        assertEquals(List.of("s" + t, "a2"), List.of(row.getString("name"), row.getString("address")));
        ok(post("/admin/store/delete?" + q(), Map.of("intIds", List.of(id))));
        assertEquals(0, list(query).size());
    }

    @Test
    void storeNameUniqueAllSkipsInactiveUpdateNeedsId() {
        String t = tag();
        ok(post("/admin/store/add?" + q(), Map.of("name", "s" + t, "address", "a")));
        // A second store with the same name is refused with 3043 even though its address differs.
        assertEquals(3043, post("/admin/store/add?" + q(), Map.of("name", "s" + t, "address", "b")).getIntValue("code"));
        // A store added with status 0 still appears in queryList but must not appear in the all
        // endpoint.
        ok(post("/admin/store/add?" + q(), Map.of("name", "off" + t, "address", "a", "status", 0)));
        assertEquals(1, list("/admin/store/queryList?page_num=1&page_size=10&keyword=off" + t).size());
        assertFalse(allStores().stream().anyMatch(s -> ("off" + t).equals(((JSONObject) s).getString("name"))));
        // Update without an id is refused with 3020.
        assertEquals(3020, post("/admin/store/update?" + q(), Map.of("name", "x" + t)).getIntValue("code"));
    }

    @Test
    void customerInformationKeptAndUsersListed() {
        String t = tag();
        // Customer information uses the /admin/user add, update and delete paths, and its id is
        // read back by the tagged name.
        ok(post("/admin/user/add?" + q(), Map.of("name", "c" + t, "phone", "123", "remark", "r1")));
        String id = jdbc.queryForObject("SELECT customer_information_id FROM tm_customer_information WHERE name = ?", String.class, "c" + t);
        ok(post("/admin/user/update?" + q(), Map.of("customer_information_id", id, "remark", "r2")));
        // The update carried only a remark, so the name is kept and enable stays 1.
        assertEquals(Map.of("name", "c" + t, "remark", "r2", "enable", 1),
                jdbc.queryForMap("SELECT name, remark, enable FROM tm_customer_information WHERE customer_information_id = ?", id));
        ok(post("/admin/user/delete?" + q(), Map.of("strIds", List.of(id))));
        assertEquals(0, jdbc.queryForObject("SELECT enable FROM tm_customer_information WHERE customer_information_id = ?", Integer.class, id));
        // The user made by userLogin must head the user list filtered by its tagged name through
        // searchKey.
        AppLogin user = userLogin("nick" + t);
        assertEquals(user.id, list("/admin/user/queryList?page_num=1&page_size=50&searchKey=nick" + t).getJSONObject(0).getString("user_id"));
    }

    @Test
    void customerInformationNeedsIdsAndUserListSkipsDisabled() {
        String t = tag();
        assertEquals(3020, post("/admin/user/update?" + q(), Map.of("name", "c" + t)).getIntValue("code"));
        assertEquals(3020, post("/admin/user/delete?" + q(), Map.of("strIds", List.of())).getIntValue("code"));
        AppLogin user = userLogin("off" + t);
        // Setting tm_user.enable to 0 directly must hide the user from the list.
        jdbc.update("UPDATE tm_user SET enable = 0 WHERE user_id = ?", user.id);
        assertEquals(0, list("/admin/user/queryList?page_num=1&page_size=50&searchKey=off" + t).size());
        // A freshly registered admin is refused the user list with 3041.
        assertEquals(3041, get("/admin/user/queryList?page_num=1&page_size=50&searchKey=&" + registerAndLogin("c" + t).q()).getIntValue("code"));
    }

    private String q() {
        return superAdmin().q();
    }

    /**
     * Base 36 keeps the tag short; for example, 1000000 becomes "lfls".
     */
    private static String tag() {
        return Long.toString(System.nanoTime(), 36);
    }

    /**
     * Joins the super admin query with &, so each path passed in must already contain a question
     * mark.
     */
    private JSONArray list(String pathAndQuery) {
        return ok(get(pathAndQuery + "&" + q())).getJSONObject("data").getJSONArray("list");
    }

    private JSONArray allStores() {
        return list("/admin/store/all?page_num=1&page_size=500");
    }
}
