/*
 * MyBatis-Plus mapper for admin records: inherited BaseMapper CRUD plus custom queries that list,
 * filter, count and delete admins by String id and read an admin's permission strings, role names
 * and menu ids.
 */
package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.SysUser;
import com.welmerio.house.biz.model.TmAdmin;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TmAdminDao extends BaseMapper<TmAdmin> {
    // 获得所有管理员列表
    List<TmAdmin> selectTmAdmins();

    /**
     * 删除
     * 
     * @param adminId
     * @return
     */
    int delete(String adminId);

    /**
     * 管理员列表的条件查询
     * 
     * @param tmAdmin
     * @return
     */
    List<TmAdmin> selectTmAdminsByQuery(TmAdmin tmAdmin);

    List<TmAdmin> selectTmAdminByName(TmAdmin tmAdmin);

    /**
     * 获取单个管理员的详情
     * 
     * @param adminId
     * @return
     */
    TmAdmin selectTmAdminById(String adminId);

    long selectTmAdminCount();
    
    /** 查询用户的所有权限 */
	List<String> queryAllPerms(@Param("adminId")String adminId);
	
	/**
	 * Binds the id as adminId, like queryAllPerms, while queryAllMenuId leaves its single argument
	 * unnamed.
	 */
	List<String> queryRoleName(@Param("adminId")String adminId);
	
	/** 查询用户的所有菜单ID */
	List<Long> queryAllMenuId(String adminId);
	
	/** 根据用户名，查询系统用户 */
	SysUser queryByUserName(String userName);

}
