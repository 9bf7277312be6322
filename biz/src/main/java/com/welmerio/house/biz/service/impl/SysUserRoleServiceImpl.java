/*
 * Spring service bean inheriting every MyBatis-Plus CRUD operation for SysAdminRole entities from
 * ServiceImpl over the SysAdminRoleDao mapper, adding nothing.
 */
package com.welmerio.house.biz.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.welmerio.house.biz.dao.SysAdminRoleDao;
import com.welmerio.house.biz.model.SysAdminRole;
import com.welmerio.house.biz.service.ISysUserRoleService;

import org.springframework.stereotype.Service;

@Service
public class SysUserRoleServiceImpl extends ServiceImpl<SysAdminRoleDao, SysAdminRole> implements ISysUserRoleService {

}
