package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.SysUser;

import java.util.List;
import java.util.Map;

/** 
 * 系统用户
 */
public interface SysUserDao extends BaseMapper<SysUser> {
	
	/** 查询用户的所有权限 */
	List<String> queryAllPerms(Long userId);
	
	/** 查询用户的所有菜单ID */
	List<Long> queryAllMenuId(Long userId);
	
	/** 根据用户名，查询系统用户 */
	SysUser queryByUserName(String username);
	
	/** 修改密码 */
	int updatePassword(Map<String, Object> params);
	
}
