/*
 * Drives the admin account endpoints over HTTP and checks each result twice: in the JSON reply and
 * directly in tm_admin through jdbc. Each test starts from a freshly registered and logged-in
 * admin made by registerAndLogin. It then edits or deletes that admin's row by hand to force a
 * case such as a missing or stale row. Reply codes are compared against fixed numbers, and the
 * private helpers at the end read tm_admin columns by phone.
 */
package com.welmerio.house;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Register, login, password change, logout and request authentication of the admin console.
 */
class AdminAccountTest extends ApiTestBase {

    @Test
    void registerMakesAdminRowAndLoginAnswersToken() {
        Admin admin = registerAndLogin("alice");
        assertEquals("alice", jdbc.queryForObject("SELECT name FROM tm_admin WHERE admin_id = ?", String.class, admin.id));
        // A newly registered admin row carries type -1, the same value later expected when login
        // remakes a row.
        assertEquals(-1, jdbc.queryForObject("SELECT type FROM tm_admin WHERE admin_id = ?", Integer.class, admin.id));
    }

    @Test
    void registerRefusesKnownPhoneAndWrongCodeAndRemakesMissingRow() {
        Admin admin = registerAndLogin("bob");
        // A second register with the same phone and a fixed code is refused with 3039 while the
        // tm_admin row still exists.
        Map<String, String> again = Map.of("phoneNum", admin.phone, "msgAuthCode", "123456", "password", "x", "confirmPwd", "x");
        assertEquals(3039, post("/admin/register", again).getIntValue("code"));

        // known at the account service, tm_admin row gone: registering again makes the row
        jdbc.update("DELETE FROM tm_admin WHERE phone = ?", admin.phone);
        ok(post("/admin/register", again));
        assertEquals(1, rows(admin.phone));

        String phone = nextPhone();
        // The code request leaves type empty, unlike the type=2 requests used before a password
        // change.
        ok(get("/admin/getMsgAuthCode?phone_num=" + phone + "&area_num=86&type="));
        JSONObject bad = post("/admin/register", Map.of("phoneNum", phone, "msgAuthCode", "wrong", "password", "p", "confirmPwd", "p"));
        assertNotEquals(0, bad.getIntValue("code"));
        // The refused registration must leave no tm_admin row for the new phone.
        assertEquals(0, rows(phone));
    }

    @Test
    void loginSyncsNameFromAccountService() {
        Admin admin = registerAndLogin("carol");
        // The name is overwritten locally, so the next login shows whether it gets rewritten.
        jdbc.update("UPDATE tm_admin SET name = 'stale' WHERE admin_id = ?", admin.id);
        ok(login(admin.phone, admin.password));
        assertEquals("carol", jdbc.queryForObject("SELECT name FROM tm_admin WHERE admin_id = ?", String.class, admin.id));
    }

    @Test
    void loginRemakesMissingRowAndRefusesWrongPassword() {
        Admin admin = registerAndLogin("dave");
        // With the row deleted, login must recreate it with the admin_id the login reply reports,
        // the registered name and type -1.
        jdbc.update("DELETE FROM tm_admin WHERE phone = ?", admin.phone);
        JSONObject data = ok(login(admin.phone, admin.password)).getJSONObject("data");
        Map<String, Object> row = jdbc.queryForMap("SELECT admin_id, name, type FROM tm_admin WHERE phone = ?", admin.phone);
        assertEquals(data.getJSONObject("admin").getString("admin_id"), row.get("admin_id"));
        assertEquals("dave", row.get("name"));
        assertEquals(-1, ((Number) row.get("type")).intValue());

        // A wrong password must fail without adding a second row for the phone.
        JSONObject wrong = login(admin.phone, "not-" + admin.password);
        assertNotEquals(0, wrong.getIntValue("code"));
        assertEquals(1, rows(admin.phone));
    }

    @Test
    void changePasswordWithSmsCode() {
        Admin admin = registerAndLogin("erin");
        ok(get("/admin/getMsgAuthCode?phone_num=" + admin.phone + "&area_num=86&type=2"));
        ok(post("/admin/changePassword", Map.of("phoneNum", admin.phone, "msgAuthCode", smsCode(admin.phone),
                "password", "new-pw", "confirmPwd", "new-pw")));
        ok(login(admin.phone, "new-pw"));
        assertNotEquals(0, login(admin.phone, admin.password).getIntValue("code"));
        // The stored passwd column must equal the Base64 of the new password, as computed by b64.
        assertEquals(b64("new-pw"), passwd(admin.phone));
    }

    @Test
    void changePasswordRefusesUnknownPhoneAndWrongCode() {
        // A type 2 code request for a phone that was never registered is refused with 3014.
        assertEquals(3014, get("/admin/getMsgAuthCode?phone_num=" + nextPhone() + "&area_num=86&type=2").getIntValue("code"));

        Admin admin = registerAndLogin("frank");
        ok(get("/admin/getMsgAuthCode?phone_num=" + admin.phone + "&area_num=86&type=2"));
        JSONObject bad = post("/admin/changePassword", Map.of("phoneNum", admin.phone, "msgAuthCode", "wrong",
                "password", "new-pw", "confirmPwd", "new-pw"));
        assertNotEquals(0, bad.getIntValue("code"));
        // After the refused change, the stored password is unchanged and the old password still
        // logs in.
        assertEquals(b64(admin.password), passwd(admin.phone));
        ok(login(admin.phone, admin.password));
    }

    @Test
    void logoutEndsTheToken() {
        Admin admin = registerAndLogin("grace");
        // Logout without a token header is answered 3031.
        assertEquals(3031, post("/admin/logout?" + admin.q(), Map.of()).getIntValue("code"));
        // This request is built by hand so the token travels in a header as well as in the query.
        ok(JSON.parseObject(send(HttpRequest.newBuilder(uri("/admin/logout?" + admin.q()))
                .header("token", admin.token).POST(HttpRequest.BodyPublishers.noBody()).build())));
        // After logout, the same token in the query is refused on the home page with 3005.
        assertEquals(3005, get("/admin/home?" + admin.q()).getIntValue("code"));
    }

    @Test
    void requestsNeedKnownTokenAndRole() {
        // The admin comes from adminOf in a fresh department. It can open the home page but lacks
        // the role needed for the role list and for adding departments.
        Admin admin = adminOf(1, dept("a5-"));
        ok(get("/admin/home?" + admin.q()));
        // No token gives 3004, an unknown token 3005, and a known token without the needed role
        // 3041.
        assertEquals(3004, get("/admin/home").getIntValue("code"));
        assertEquals(3005, get("/admin/home?token=no-such-token&user_id=" + admin.id).getIntValue("code"));
        assertEquals(3041, get("/admin/sysRole/list?" + admin.q()).getIntValue("code"));
        assertEquals(3041, post("/admin/sysDept/add?" + admin.q(), Map.of("name", "a5-refused")).getIntValue("code"));
    }

    private JSONObject login(String phone, String password) {
        return post("/admin/login", Map.of("phoneNum", phone, "password", password));
    }

    private int rows(String phone) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM tm_admin WHERE phone = ?", Integer.class, phone);
    }

    private String passwd(String phone) {
        return jdbc.queryForObject("SELECT passwd FROM tm_admin WHERE phone = ?", String.class, phone);
    }

    /**
     * Encodes the UTF-8 bytes as standard Base64; for example, "new-pw" becomes "bmV3LXB3".
     */
    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Makes a department as the super admin with a unique name built from the prefix and
     * nextPhone, then reads its dept_id back by that name.
     */
    private long dept(String prefix) {
        String name = prefix + nextPhone();
        ok(post("/admin/sysDept/add?" + superAdmin().q(), Map.of("name", name)));
        return jdbc.queryForObject("SELECT dept_id FROM sys_dept WHERE name = ?", Long.class, name);
    }
}
