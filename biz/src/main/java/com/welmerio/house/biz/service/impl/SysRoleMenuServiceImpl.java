/*
 * Spring service bean inheriting every MyBatis-Plus CRUD operation for SysRoleMenu from
 * ServiceImpl over the SysRoleMenuDao mapper, adding nothing.
 */
package com.welmerio.house.biz.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.welmerio.house.biz.dao.SysRoleMenuDao;
import com.welmerio.house.biz.model.SysRoleMenu;
import com.welmerio.house.biz.service.ISysRoleMenuService;

import org.springframework.stereotype.Service;

@Service
public class SysRoleMenuServiceImpl extends ServiceImpl<SysRoleMenuDao, SysRoleMenu> implements ISysRoleMenuService {

}
