package com.welmerio.house.admin.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 *  管理员用户的管理
 */
@Controller
@RequestMapping("/biz/sysUser")
public class SysUserController {
}
