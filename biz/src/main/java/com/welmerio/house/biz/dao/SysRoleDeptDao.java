package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.SysRoleDept;

/** 
 * 角色与部门对应关系
 * 
 */
public interface SysRoleDeptDao extends BaseMapper<SysRoleDept> {

}
