package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.TmUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/** 
 * 用户信息持久层
 *
 */
public interface TmUserDao extends BaseMapper<TmUser>  {
	
	
	/** 根据ID列表查询用户 */
	List<TmUser> selectUsersByAgencyId(@Param("ids") List<String> ids);
	
	/**
	 * This overrides BaseMapper.insert. The entity is bound as "user", so the SQL must read
	 * user.field.
	 */
	@Override
	int insert(@Param("user") TmUser user);
	
	/**
	 * The same TmUser type is bound as "updateUser" here, not "user", so the update SQL must use
	 * that prefix.
	 */
	int update(@Param("updateUser") TmUser user);
	
	/** 根据ID查询用户详情 */
	TmUser selectTmUsers(@Param("userId") String userId);
	
	/**
	 * 
	 * 根据条件查询用户
	 * 
	 * */
	TmUser selectUserByCondition(@Param("user") TmUser user);
	
	
	/**
	 * 查询用户总数
	 * 
	 * */
	long selectTmUserCount();

	/**
	 * The filter entity is bound as "user", the same name used by selectUserByCondition.
	 */
	List<TmUser> selectUserlist(@Param("user") TmUser user);
}
