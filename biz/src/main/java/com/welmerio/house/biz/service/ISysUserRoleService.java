/*
 * MyBatis-Plus CRUD service contract, typed on SysAdminRole entities, adding nothing.
 */
package com.welmerio.house.biz.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.welmerio.house.biz.model.SysAdminRole;

public interface ISysUserRoleService extends IService<SysAdminRole> {

}
