/*
 * MyBatis-Plus CRUD service contract for SysUser entities, adding no methods.
 */
package com.welmerio.house.biz.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.welmerio.house.biz.model.SysUser;

public interface ISysUserService extends IService<SysUser> {

}
