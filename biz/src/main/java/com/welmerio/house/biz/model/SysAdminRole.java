/*
 * MyBatis-Plus entity that links an admin_id string to a numeric role_id.
 */
package com.welmerio.house.biz.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 管理员与角色关系; enable 0 ends the relation.
 */
@Data
public class SysAdminRole implements Serializable {

    /**
     * The key is generated by the database and stays null until the row is inserted.
     */
    @TableId(type = IdType.AUTO)
    @JsonProperty("id")
    private Long id;
    /**
     * A String, like TmAdmin.adminId, while role_id is a Long, like SysRole.roleId.
     */
    @JsonProperty("admin_id")
    private String adminId;
    @JsonProperty("role_id")
    private Long roleId;
    @JsonProperty("enable")
    private Integer enable;
}
