/*
 * MyBatis-Plus mapper for prospective customer records: a filtered list, a total count, and
 * insert, update and delete statements that take either the record or its id.
 */
package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.TmCustomerInformation;
import com.welmerio.house.biz.vo.request.TmCustomerInformationReqVo;
import com.welmerio.house.biz.vo.response.TmCustomerInformationRspVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/** 
 * 
 * 意向客户信息表
 * 
 */

public interface TmCustomerInformationDao extends BaseMapper<TmCustomerInformation> {
	
	/**
	 * The filters come from a request object bound as cm, the same name that insert and update use
	 * for their entity.
	 */
	List<TmCustomerInformationRspVo> getList(@Param("cm") TmCustomerInformationReqVo cm);
	
	/**
	 * 查询意向客户总数
	 * 
	 * */
	Long countAll();
	
	/**
	 * 添加
	 * 
	 * */
	@Override
	int insert(@Param("cm") TmCustomerInformation cm);
	/**
	 * 修改
	 * 
	 * */
	int update(@Param("cm") TmCustomerInformation cm);
	/**
	 * 根据客户ID,修改人 删除客户
	 * 
	 * */
	int del(@Param("customerInformationId") String customerInformationId,@Param("updateUserId") String updateUserId);


}
