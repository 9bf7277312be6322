/*
 * MyBatis-Plus mapper for agents: BaseMapper CRUD plus lookups by agent id or house id, a count
 * filtered by department, deletion, a partial update and a paged list.
 */
package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.welmerio.house.biz.model.TmAgency;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/** 
 * 经纪人持久层
 *
 */
@Mapper
public interface TmAgencyDao extends BaseMapper<TmAgency>  {
	
	/**
	 * 根据房源ID查询房产经纪人
	 * @return
	 */
	List<TmAgency> selectTmAgencyByHouseId(@Param("houseId") String houseId);
	
	/** 根据ID查询房产经纪人信息 */
	TmAgency selectTmAgencyById(@Param("agencyUserId") String agencyUserId);
	
	/**
	 * 查询经纪人总数
	 * 
	 * */
	Long countAll(@Param("deptId") Long deptId);
	
	/**
	 * 删除经纪人
	 * @return
	 */
	int delete(@Param("agencyUserId") String agencyUserId);
	
	
	int updateByIdSelectively(@Param("tmAgency") TmAgency tmAgency);
	/**
	 * 
	 * 注册或登录经纪人检验
	 * 
	 * */
	TmAgency selectAgencyByCondition(@Param("tmAgency") TmAgency tmAgency);
	
	/**
	 * MyBatis-Plus treats the IPage argument as the page request and fills it. The wrapper is
	 * bound under Constants.WRAPPER so the statement can splice in its conditions, and rows come
	 * back as column maps.
	 */
	IPage<Map<String,Object>> queryAgencyList(IPage<TmAgency> page, @Param(Constants.WRAPPER) QueryWrapper<TmAgency> ew);
	
}
