/*
 * Builds a small department tree in sys_dept through jdbc and checks that UserDeptUtils and
 * SysDeptController resolve the same set of ids under a department. Deleted rows and everything
 * below them drop out, and a null start yields an empty list.
 */
package com.welmerio.house;

import com.welmerio.house.admin.controller.SysDeptController;
import com.welmerio.house.utils.UserDeptUtils;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The department tree walk that scopes the admin list, the departments with auth and the department update.
 */
class DeptTreeTest extends ApiTestBase {

    @Autowired
    private UserDeptUtils userDeptUtils;

    @Autowired
    private SysDeptController sysDeptController;

    @Test
    void subDeptIdsAreSelfAndLiveDescendants() {
        long root = dept(1L, 0);
        long child = dept(root, 0);
        long grandChild = dept(child, 0);
        long deleted = dept(root, 1);
        dept(deleted, 0); // live, but only reachable through the deleted department

        // With root R, child C, grandchild G, deleted D under R and live E under D, the walk from
        // R yields {R, C, G} and the walk from C yields {C, G}.
        assertEquals(Set.of(root, child, grandChild), new HashSet<>(userDeptUtils.getAllSubDeptIds(root)));
        assertEquals(Set.of(child, grandChild), new HashSet<>(userDeptUtils.getAllSubDeptIds(child)));
        assertTrue(userDeptUtils.getAllSubDeptIds(null).isEmpty());

        // The controller's walk must agree with the utility's on the same tree.
        assertEquals(Set.of(root, child, grandChild), new HashSet<>(sysDeptController.getAllSubDeptIds(root)));
        assertTrue(sysDeptController.getAllSubDeptIds(null).isEmpty());
    }

    /**
     * Inserts a department under parentId with the given del_flag, where 1 marks it deleted in
     * these tests, and returns its generated id.
     */
    private long dept(long parentId, int delFlag) {
        KeyHolder keys = new GeneratedKeyHolder();
        jdbc.update(c -> {
            // RETURN_GENERATED_KEYS is needed so that the KeyHolder receives the new id.
            PreparedStatement ps = c.prepareStatement(
                    "INSERT INTO sys_dept (parent_id, name, order_num, del_flag) VALUES (?, 'tree-test', 1, ?)",
                    Statement.RETURN_GENERATED_KEYS);
            ps.setLong(1, parentId);
            ps.setInt(2, delFlag);
            return ps;
        }, keys);
        return keys.getKey().longValue();
    }
}
