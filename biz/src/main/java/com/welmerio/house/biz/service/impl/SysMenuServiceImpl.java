/*
 * Spring service bean inheriting every MyBatis-Plus CRUD operation for SysMenu from ServiceImpl
 * over the SysMenuDao mapper, adding nothing.
 */
package com.welmerio.house.biz.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.welmerio.house.biz.dao.SysMenuDao;
import com.welmerio.house.biz.model.SysMenu;
import com.welmerio.house.biz.service.ISysMenuService;

import org.springframework.stereotype.Service;

@Service
public class SysMenuServiceImpl extends ServiceImpl<SysMenuDao, SysMenu> implements ISysMenuService {

}
