package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.SysMenu;

import java.util.List;

/** 
 * 菜单管理
 * 
 */
public interface SysMenuDao extends BaseMapper<SysMenu> {
	
	/** 
	 * 根据父菜单，查询子菜单
	 */
	List<SysMenu> queryListParentId(Long parentId);
	
	/** 获取不包含按钮的菜单列表 */
	List<SysMenu> queryNotButtonList();
	
	/** 查询用户的权限列表 */
	List<SysMenu> queryUserList(Long userId);
	
}
