/*
 * Tests the admin console's dashboard counts, admin list, admin info changes, departments and
 * roles, mostly by comparing what different admins may see and do. Department trees are built with
 * dept, which adds each department as the super admin and reads its dept_id back by a unique name.
 * Admins are placed in those departments through adminOf. Each scope is checked from both sides:
 * what a normal admin may see or change inside its own subtree, and what outside it is refused
 * with 3041 or 3101. Table reads confirm that refused changes left the rows as they were.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dashboard counts, admin list, admin info change, departments and roles of the admin console.
 */
class AdminConsoleTest extends ApiTestBase {

    @Test
    void homeCountsGrowForSuperAdmin() {
        // The super admin's counts are read before and after adding one agency and one house with
        // a scene number, and agency, house and scene must each grow by exactly one.
        Admin root = superAdmin();
        JSONObject before = ok(get("/admin/home?" + root.q())).getJSONObject("data");
        ok(post("/admin/agency/add?" + root.q(), Map.of("name", "a6-agent", "phone", nextPhone())));
        ok(post("/admin/house/add?" + root.q(), Map.of("name", "a6-house", "address", "a6 street", "scene_num", "a6-" + nextPhone())));
        JSONObject after = ok(get("/admin/home?" + root.q())).getJSONObject("data");
        for (String key : List.of("agency", "house", "scene")) {
            assertEquals(before.getLongValue(key) + 1, after.getLongValue(key), key);
        }
    }

    @Test
    void homeCountsOfNormalAdminStayInItsDepartment() {
        // The admin's department hangs under department 1. Its counts cover only what belongs
        // there: the one agency it adds itself and no house.
        Admin admin = adminOf(1, dept("a6-dept-", 1L));
        ok(post("/admin/agency/add?" + admin.q(), Map.of("name", "a6-own-agent", "phone", nextPhone())));
        // An agency added by the super admin lies outside that department, so detail and update
        // are refused with 3041.
        String other = ok(post("/admin/agency/add?" + superAdmin().q(), Map.of("name", "a6-other-agent", "phone", nextPhone()))).getString("data");
        JSONObject counts = ok(get("/admin/home?" + admin.q())).getJSONObject("data");
        assertEquals(1, counts.getLongValue("agency"));
        assertEquals(0, counts.getLongValue("house"));
        assertEquals(3041, get("/admin/agency/detail?agency_user_id=" + other + "&" + admin.q()).getIntValue("code"));
        assertEquals(3041, post("/admin/agency/update?" + admin.q(), Map.of("agency_user_id", other, "name", "a6-taken")).getIntValue("code"));
        // Delete of that agency still passes ok, yet the row keeps its name and enable 1.
        ok(post("/admin/agency/delete?" + admin.q(), Map.of("strIds", List.of(other))));
        assertEquals(Map.of("name", "a6-other-agent", "enable", 1), jdbc.queryForMap("SELECT name, enable FROM tm_agency WHERE agency_user_id = ?", other));
    }

    @Test
    void adminListIsScopedToDepartmentTree() {
        // The tree is parent under 1, own and sibling under parent, and child under own; the admin
        // under test sits in own.
        long parent = dept("a7-parent-", 1L);
        long own = dept("a7-own-", parent);
        long child = dept("a7-child-", own);
        long sibling = dept("a7-sibling-", parent);
        Admin admin = adminOf(1, own);
        Admin below = adminOf(1, child);
        Admin other = adminOf(1, sibling);
        Admin unassigned = registerAndLogin("a7-free");
        Admin ownRoot = registerAndLogin("a7-root");
        // This admin is moved into own with type 0 by a direct update and must stay hidden from
        // the admin in own, as the super admin does.
        jdbc.update("UPDATE tm_admin SET type = 0, dept_id = ? WHERE admin_id = ?", own, ownRoot.id);

        Set<String> seen = adminIds(admin, "");
        // The visible set must hold the admin itself, the admin in the child department and the
        // admin with no department. It must not hold the sibling's admin, the super admin or the
        // type 0 admin in own.
        assertTrue(seen.containsAll(Set.of(admin.id, below.id, unassigned.id)), seen.toString());
        assertFalse(seen.contains(other.id));
        assertFalse(seen.contains(superAdmin().id));
        assertFalse(seen.contains(ownRoot.id));
        // The name filter narrows the list to the admin without a department.
        assertEquals(Set.of(unassigned.id), adminIds(admin, "a7-free"));
        assertTrue(adminIds(superAdmin(), "").contains(other.id));
    }

    @Test
    void changeInfoMovesRoleRelation() {
        long first = dept("a8-", 1L);
        long second = dept("a8-", 1L);
        Admin admin = adminOf(1, first);
        // Listing admins succeeds here, before the change, in contrast with the 3041 expected at
        // the end once the type is 3.
        ok(get("/admin/listAdmin?query_name=&page_num=1&page_size=5&" + admin.q()));

        // Changing the type to 3 and moving the department must leave the relation with role_id 2
        // disabled and add an enabled relation with role_id 4, in id order.
        ok(post("/admin/changeInfo?" + superAdmin().q(), Map.of("admin_id", admin.id, "type", 3, "dept_id", second)));
        Map<String, Object> row = jdbc.queryForMap("SELECT type, dept_id FROM tm_admin WHERE admin_id = ?", admin.id);
        assertEquals(3, ((Number) row.get("type")).intValue());
        assertEquals(second, ((Number) row.get("dept_id")).longValue());
        assertEquals(List.of(Map.of("role_id", 2L, "enable", 0), Map.of("role_id", 4L, "enable", 1)),
                jdbc.queryForList("SELECT role_id, enable FROM sys_admin_role WHERE admin_id = ? ORDER BY id", admin.id)
                        .stream().map(r -> Map.of("role_id", ((Number) r.get("role_id")).longValue(),
                                "enable", ((Number) r.get("enable")).intValue())).collect(Collectors.toList()));
        ok(get("/admin/home?" + admin.q()));
        assertEquals(3041, get("/admin/listAdmin?query_name=&page_num=1&page_size=5&" + admin.q()).getIntValue("code"));
    }

    @Test
    void changeInfoRefusesSecondMainAdminAndSuperTypeAndDisablesLogin() {
        // The department gets a type 1 admin first, so a second type 1 admin for it is refused.
        long dept = dept("a8-rules-", 1L);
        adminOf(1, dept);
        Admin admin = registerAndLogin("a8-second");
        // An admin without the needed role cannot change itself (3041). Asking for type 1 in the
        // taken department gives 3101, and type 0 gives 3037; the type stays -1.
        assertEquals(3041, post("/admin/changeInfo?" + admin.q(), Map.of("admin_id", admin.id, "type", 3)).getIntValue("code"));
        String root = superAdmin().q();
        assertEquals(3101, post("/admin/changeInfo?" + root, Map.of("admin_id", admin.id, "type", 1, "dept_id", dept)).getIntValue("code"));
        assertEquals(3037, post("/admin/changeInfo?" + root, Map.of("admin_id", admin.id, "type", 0)).getIntValue("code"));
        assertEquals(-1, jdbc.queryForObject("SELECT type FROM tm_admin WHERE admin_id = ?", Integer.class, admin.id));

        // Setting enable to 0 makes the next login answer 3044.
        ok(post("/admin/changeInfo?" + root, Map.of("admin_id", admin.id, "enable", 0)));
        assertEquals(3044, post("/admin/login", Map.of("phoneNum", admin.phone, "password", admin.password)).getIntValue("code"));
    }

    @Test
    void departmentAddDefaultsAndList() {
        // The add body has a null parent_id, yet the row must end up with parent 1, order_num 1
        // and del_flag 0.
        long id = dept("a9-", null);
        Map<String, Object> row = jdbc.queryForMap("SELECT parent_id, order_num, del_flag FROM sys_dept WHERE dept_id = ?", id);
        assertEquals(1L, ((Number) row.get("parent_id")).longValue());
        assertEquals(1, ((Number) row.get("order_num")).intValue());
        assertEquals(0, ((Number) row.get("del_flag")).intValue());
        assertTrue(deptIds("/admin/sysDept/list", superAdmin()).contains(id));
        // A name that is only a space is refused with 3100.
        assertEquals(3100, post("/admin/sysDept/add?" + superAdmin().q(), Map.of("name", " ")).getIntValue("code"));
    }

    @Test
    void normalAdminEditsAndSeesOnlyItsSubtree() {
        long own = dept("a9-own-", 1L);
        long child = dept("a9-child-", own);
        long sibling = dept("a9-sibling-", 1L);
        Admin admin = adminOf(1, own);

        // The admin may update its own department and a child. The full deptBody keeps each
        // parent, while the two-field map shows that update also works with only dept_id and name.
        ok(post("/admin/sysDept/update?" + admin.q(), deptBody(own, 1, "a9-renamed-" + own)));
        ok(post("/admin/sysDept/update?" + admin.q(), deptBody(child, own, "a9-renamed-" + child)));
        assertEquals("a9-renamed-" + child, jdbc.queryForObject("SELECT name FROM sys_dept WHERE dept_id = ?", String.class, child));
        ok(post("/admin/sysDept/update?" + admin.q(), Map.of("dept_id", own, "name", "a9-named-" + own)));
        assertEquals("a9-named-" + own, jdbc.queryForObject("SELECT name FROM sys_dept WHERE dept_id = ?", String.class, own));
        // Renaming the sibling, or moving its own department under the sibling, is refused with
        // 3101, and own keeps parent 1.
        assertEquals(3101, post("/admin/sysDept/update?" + admin.q(), deptBody(sibling, 1, "a9-taken")).getIntValue("code"));
        assertEquals(3101, post("/admin/sysDept/update?" + admin.q(), deptBody(own, sibling, "a9-moved")).getIntValue("code"));
        assertEquals(1L, jdbc.queryForObject("SELECT parent_id FROM sys_dept WHERE dept_id = ?", Long.class, own));

        // listWithAuth must give the normal admin exactly its own department and the child, while
        // the super admin sees all three.
        assertEquals(Set.of(own, child), deptIds("/admin/sysDept/listWithAuth", admin));
        assertTrue(deptIds("/admin/sysDept/listWithAuth", superAdmin()).containsAll(Set.of(own, child, sibling)));
    }

    @Test
    void roleListLeavesOutSuperAdmin() {
        JSONArray roles = ok(get("/admin/sysRole/list?" + superAdmin().q())).getJSONArray("data");
        Set<String> names = roles.stream().map(r -> ((JSONObject) r).getString("role_name")).collect(Collectors.toSet());
        // The role list must include normal_admin, agency and sub_normal_admin and must leave out
        // super_admin.
        assertTrue(names.containsAll(Set.of("normal_admin", "agency", "sub_normal_admin")), names.toString());
        assertFalse(names.contains("super_admin"));
    }

    /**
     * Takes a parent id, and a JSONObject body is used because Map.of rejects the null parent
     * passed by departmentAddDefaultsAndList.
     */
    private long dept(String prefix, Long parentId) {
        String name = prefix + nextPhone();
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("parent_id", parentId);
        ok(post("/admin/sysDept/add?" + superAdmin().q(), body));
        return jdbc.queryForObject("SELECT dept_id FROM sys_dept WHERE name = ?", Long.class, name);
    }

    private static Map<String, Object> deptBody(long id, long parentId, String name) {
        return Map.of("dept_id", id, "parent_id", parentId, "name", name, "order_num", 1, "del_flag", 0);
    }

    /**
     * Reads one page of up to 1000 departments and collects their dept_id values.
     */
    private Set<Long> deptIds(String path, Admin admin) {
        return ok(get(path + "?page_num=1&page_size=1000&" + admin.q())).getJSONObject("data").getJSONArray("list")
                .stream().map(d -> ((JSONObject) d).getLong("dept_id")).collect(Collectors.toSet());
    }

    private Set<String> adminIds(Admin admin, String name) {
        return ok(get("/admin/listAdmin?query_name=" + name + "&page_num=1&page_size=50&" + admin.q())).getJSONObject("data").getJSONArray("list")
                .stream().map(a -> ((JSONObject) a).getString("admin_id")).collect(Collectors.toSet());
    }
}
