/*
 * Spring service bean inheriting every MyBatis-Plus CRUD operation for SysDept from ServiceImpl
 * over the SysDeptDao mapper, adding nothing.
 */
package com.welmerio.house.biz.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.welmerio.house.biz.dao.SysDeptDao;
import com.welmerio.house.biz.model.SysDept;
import com.welmerio.house.biz.service.ISysDeptService;

import org.springframework.stereotype.Service;

@Service
public class SysDeptServiceImpl extends ServiceImpl<SysDeptDao, SysDept> implements ISysDeptService {

}
