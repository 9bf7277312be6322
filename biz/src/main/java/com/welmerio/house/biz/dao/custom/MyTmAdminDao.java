/*
 * Mapper for TmAdmin rows: it inherits the generic CRUD methods of BaseMapper and adds one paged
 * admin-list query, whose conditions come in a QueryWrapper named with Constants.WRAPPER and whose
 * rows come back as TmAdminVo.
 */
package com.welmerio.house.biz.dao.custom;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.welmerio.house.biz.model.TmAdmin;
import com.welmerio.house.biz.vo.response.TmAdminVo;

import org.apache.ibatis.annotations.Param;

public interface MyTmAdminDao extends BaseMapper<TmAdmin> {
    IPage<TmAdminVo> getAdminList(IPage<TmAdmin> page, @Param(value = Constants.WRAPPER) QueryWrapper<TmAdmin> ew);
}
