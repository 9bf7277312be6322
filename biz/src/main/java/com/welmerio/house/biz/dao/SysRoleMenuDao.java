package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.SysRoleMenu;

/** 
 * 角色与菜单对应关系
 * 
 */
public interface SysRoleMenuDao extends BaseMapper<SysRoleMenu> {

}
