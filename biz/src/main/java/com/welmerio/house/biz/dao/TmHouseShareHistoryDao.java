/*
 * Mapper for house share records: it inserts a share entry and lists the houses a user has shared,
 * filtered by sale type.
 */
package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.TmHouse;
import com.welmerio.house.biz.model.TmHouseShareHistory;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 类描述：分享房屋记录Dao类
 * 
 */
public interface TmHouseShareHistoryDao extends BaseMapper<TmHouseShareHistory> {

	/**
	 * Redeclares BaseMapper insert so the record is bound as houseShareHistory.
	 */
	@Override
	int insert(@Param("houseShareHistory") TmHouseShareHistory houseShareHistory);
	
	List<TmHouse> getHouseHistoryByType(@Param("userId") String userId, @Param("saleType") String saleType);

}
