/*
 * Spring service bean inheriting every MyBatis-Plus CRUD operation for SysRoleDept from
 * ServiceImpl over the SysRoleDeptDao mapper, adding nothing.
 */
package com.welmerio.house.biz.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.welmerio.house.biz.dao.SysRoleDeptDao;
import com.welmerio.house.biz.model.SysRoleDept;
import com.welmerio.house.biz.service.ISysRoleDeptService;

import org.springframework.stereotype.Service;

@Service
public class SysRoleDeptServiceImpl extends ServiceImpl<SysRoleDeptDao, SysRoleDept> implements ISysRoleDeptService {

}
