package com.welmerio.house.biz.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.biz.model.SysDept;

/**
 * 部门管理
 * 
 */
public interface SysDeptDao extends BaseMapper<SysDept> {


}
