/*
 * Mapper for house read history: it records a view, lists the houses a user has viewed, and raises
 * a record's read counter by its String id.
 */
package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.TmHouse;
import com.welmerio.house.biz.model.TmReadHistory;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 类描述：阅读记录
 * 
 */
public interface TmReadHistoryDao extends BaseMapper<TmReadHistory> {

	/**
	 * 添加阅读记录
	 * @param tmReadHistory
	 * @return
	 */
	@Override
	int insert(@Param("tmReadHistory") TmReadHistory tmReadHistory);
	
	/**
	 * 根据用户ID获取浏览记录
	 * @param userId
	 * @return
	 */
	List<TmHouse> getHouseHistoryByUserId(@Param("userId") String userId);
	
	int increaseReadTimesById(@Param("id") String id);
}
