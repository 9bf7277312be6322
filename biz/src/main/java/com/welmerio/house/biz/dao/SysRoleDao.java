package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.SysRole;

/** 
 * 角色管理
 * 
 */
public interface SysRoleDao extends BaseMapper<SysRole> {

}
