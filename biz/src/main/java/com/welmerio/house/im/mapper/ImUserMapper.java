package com.welmerio.house.im.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.welmerio.house.im.entity.ImUser;

/**
 * IM 用户持久层
 */
public interface ImUserMapper extends BaseMapper<ImUser> {

}
