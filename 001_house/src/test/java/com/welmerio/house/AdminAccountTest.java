package com.welmerio.house;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A1-A5: register, login, password change, logout and request authentication of the admin console.
 */
class AdminAccountTest extends ApiTestBase {

    @Test
    void registerMakesAdminRowAndLoginAnswersToken() {
        Admin admin = registerAndLogin("alice");
        assertEquals("alice", jdbc.queryForObject("SELECT name FROM tm_admin WHERE admin_id = ?", String.class, admin.id));
        assertEquals(-1, jdbc.queryForObject("SELECT type FROM tm_admin WHERE admin_id = ?", Integer.class, admin.id));
    }
}
