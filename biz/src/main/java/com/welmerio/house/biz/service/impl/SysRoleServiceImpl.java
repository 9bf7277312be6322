/*
 * Spring service bean inheriting every MyBatis-Plus CRUD operation for SysRole from ServiceImpl
 * over the SysRoleDao mapper, adding nothing.
 */
package com.welmerio.house.biz.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.welmerio.house.biz.dao.SysRoleDao;
import com.welmerio.house.biz.model.SysRole;
import com.welmerio.house.biz.service.ISysRoleService;

import org.springframework.stereotype.Service;

@Service
public class SysRoleServiceImpl extends ServiceImpl<SysRoleDao, SysRole> implements ISysRoleService {

}
