/*
 * Mapper for stores: a paged store list and a lookup of a single store.
 */
package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.welmerio.house.biz.model.TmStore;

import java.util.Map;

import org.apache.ibatis.annotations.Param;

/** 
 * 门店信息持久层
 */
public interface TmStoreDao extends BaseMapper<TmStore> {

	/* 分页获取所有门店 */
	IPage<Map<String,Object>> getAllStore(IPage<TmStore> page, @Param(Constants.WRAPPER)QueryWrapper<TmStore> ew);

	/**
	 * Looks up one store by its Integer id, bound as id, whereas getAllStore returns column maps
	 * under a page request.
	 */
	TmStore getStoreInfo(@Param("id") Integer id);

}
