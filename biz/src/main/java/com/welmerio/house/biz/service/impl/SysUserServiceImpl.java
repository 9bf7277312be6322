/*
 * Spring service bean inheriting every MyBatis-Plus CRUD operation for SysUser from ServiceImpl
 * over the SysUserDao mapper, adding nothing.
 */
package com.welmerio.house.biz.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.welmerio.house.biz.dao.SysUserDao;
import com.welmerio.house.biz.model.SysUser;
import com.welmerio.house.biz.service.ISysUserService;

import org.springframework.stereotype.Service;

@Service
public class SysUserServiceImpl extends ServiceImpl<SysUserDao, SysUser> implements ISysUserService {

}
