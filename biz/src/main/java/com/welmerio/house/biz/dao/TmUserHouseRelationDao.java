/*
 * Mapper for the relation in which a user follows a house: it lists a user's followed houses
 * filtered by a validity flag, inserts and updates a relation, and checks whether a user follows a
 * given house.
 */
package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.TmHouse;
import com.welmerio.house.biz.model.TmUserHouseRelation;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/** 
 * 用户与房屋关联关系
 *
 */
public interface TmUserHouseRelationDao extends BaseMapper<TmUserHouseRelation>  {

	/**
	 * 根据用户Id查询关注的房屋信息
	 * @param userId
	 * @param isValid
	 * @return
	 */
	List<TmHouse> getUserHouseByUserId(@Param("userId") String userId, @Param("isValid") int isValid);
	
	@Override
	int insert(@Param("tmUserHouseRelation") TmUserHouseRelation tmUserHouseRelation);
	
	int update(@Param("tmUserHouseRelation") TmUserHouseRelation tmUserHouseRelation);
	
	/**
	 * MyBatis returns null when no relation matches the user and house pair.
	 */
	TmUserHouseRelation checkWhetherFocusById(@Param("userId") String userId, @Param("houseId") String houseId);
}
