/*
 * MyBatis-Plus entity for a menu row and its permission string.
 */
package com.welmerio.house.biz.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 菜单; perms holds comma separated permissions.
 */
@Data
public class SysMenu implements Serializable {

    /**
     * The key is generated by the database and stays null until insert.
     */
    @TableId(type = IdType.AUTO)
    @JsonProperty("menu_id")
    private Long menuId;
    @JsonProperty("parent_id")
    private Long parentId;
    @JsonProperty("name")
    private String name;
    /**
     * Kept as one string, so a caller must split it to test a single permission.
     */
    @JsonProperty("perms")
    private String perms;
}
