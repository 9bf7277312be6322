package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.TmHouseAgencyRelation;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/** 
 * 房源信息,与经纪人关系表持久层
 * 
 */
@Mapper
public interface TmHouseAgencyRelationDao extends BaseMapper<TmHouseAgencyRelation>  {
	
	/**
	 * 查询经纪人代理的房源
	 * @return
	 */
	List<TmHouseAgencyRelation> selectTmHouseAgencyRelsById(@Param("agencyUserId") String agencyUserId);
	
	/**
	 * 查询经纪人代理的房源的id
	 * @return
	 */
	List<String> selectAgencyHouseId(@Param("agencyUserId") String agencyUserId);
	
	
	/** 根据场景查询 */
	List<TmHouseAgencyRelation> selectAgencyIdByScene(@Param("scene") String scene);
	
	/** 统计经纪人关联房屋数量 */
	int countRelationHouse(@Param("agencyUserId") String agencyUserId);
}
