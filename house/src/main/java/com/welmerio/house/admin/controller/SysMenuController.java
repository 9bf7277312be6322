package com.welmerio.house.admin.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 *  菜单管理
 */
@Controller
@RequestMapping("/biz/sysMenu")
public class SysMenuController {
}
