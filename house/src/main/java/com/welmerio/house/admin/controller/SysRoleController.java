/*
 * Gives super admins the list of roles, leaving out rows of the super admin role type and ordering
 * the rest newest first.
 */
package com.welmerio.house.admin.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.welmerio.house.biz.dao.SysRoleDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.SysRole;
import com.welmerio.house.common.enums.AdminTypeEnum;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.annotation.RequiresRoles;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 角色管理
 */
@Controller
@RequestMapping(value = "admin/sysRole")
public class SysRoleController {

    @Autowired
    private SysRoleDao sysRoleDao;

    /**
     * Only super_admin may call. The query keeps rows whose role_type differs from the type of
     * AdminTypeEnum.SUPER_ADMIN and returns all of them in one list with no paging.
     */
    @ApiOperation("获取角色列表（默认排除超级管理员）")
    @GetMapping(value = "/list")
    @ResponseBody
    @RequiresRoles("super_admin")
    public Result getRoleList(HttpServletRequest request) {

        //查询参数
        QueryWrapper<SysRole> queryWrapper = new QueryWrapper<>();

        //构造查询条件
        queryWrapper.ne("role_type", AdminTypeEnum.SUPER_ADMIN.getType());
        // Sorting by create_time descending puts the most recently created roles first.
        queryWrapper.orderByDesc("create_time");

        //查询数据
        List<SysRole> roleList = this.sysRoleDao.selectList(queryWrapper);

        //返回角色列表
        return Result.success("拉取角色列表结束", roleList);

    }

}
