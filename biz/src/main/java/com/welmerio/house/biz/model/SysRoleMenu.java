/*
 * Link row; MyBatis-Plus treats the unannotated field id as its key.
 */
package com.welmerio.house.biz.model;

import lombok.Data;

import java.io.Serializable;

/**
 * 角色与菜单对应关系
 */
@Data
public class SysRoleMenu implements Serializable {

    private Long id;
    private Long roleId;
    private Long menuId;
}
