package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.TmFeedback;

import org.apache.ibatis.annotations.Param;

/** 
 * 房源反馈
 * 
 */
public interface TmFeedbackDao extends BaseMapper<TmFeedback> {
	/**
	 * 添加反馈
	 * @param tmFeedback
	 * @return
	 */
	@Override
	int insert(@Param("tmFeedback") TmFeedback tmFeedback);
}
