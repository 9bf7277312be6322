/*
 * MyBatis-Plus mapper for house listings: lookups by one String id or a list of ids,
 * department-scoped counts of houses and scenes, full and recommended lists, two paged queries and
 * a partial update by id.
 */
package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.welmerio.house.biz.model.TmHouse;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/** 
 * 房产信息持久层
 */
public interface TmHouseDao extends BaseMapper<TmHouse>  {

	/**
	 * 根据ID查询房产信息
	 * @param houseId
	 * @return
	 */
	TmHouse selectHouseById(@Param("houseId") String houseId);
	
	/* 根据id列表查询房源列表 */
	List<TmHouse> selectHouseListByIds(@Param("ids") List<String> ids);
	
	/**
	 * 查询房源总数
	 * 
	 * */
	Long countAll(@Param("deptId") Long deptId);
	
	/**
	 * 查询场景总数
	 * 
	 * */
	Long countSceneAll(@Param("deptId") Long deptId);
	
	/** 查询所有房产信息 */
	List<TmHouse> selectAll();
	
	/** 查询推荐房屋列表 */
	List<TmHouse> selectRecommendHouse();
	
	
	/**
	   * 描述：分页获取所有房源的信息
	 */
	IPage<Map<String,Object>> selectHouseInfoList(IPage<TmHouse> page, @Param(Constants.WRAPPER) QueryWrapper<TmHouse> ew);
	
	/**
	 * Uses the same paging pattern as selectHouseInfoList: the IPage carries the page number and
	 * size, and the wrapper carries the conditions. Rows map to TmHouse entities instead of column
	 * maps.
	 */
	IPage<TmHouse> selectAgencyHouseList(IPage<TmHouse> page, @Param(Constants.WRAPPER) QueryWrapper<TmHouse> ew);
	
	/** 根据ID部分更新房屋信息 */
	int updateByIdSelectively(@Param("tmHouse") TmHouse tmHouse);
	
}
