package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.SysAdminRole;

/** 
 * 管理员角色关系表
 * 
 */
public interface SysAdminRoleDao extends BaseMapper<SysAdminRole> {
  
}
