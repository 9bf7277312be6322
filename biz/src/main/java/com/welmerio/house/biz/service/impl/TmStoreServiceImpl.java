/*
 * Spring service bean inheriting every MyBatis-Plus CRUD operation for TmStore from ServiceImpl
 * over the TmStoreDao mapper, adding nothing.
 */
package com.welmerio.house.biz.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.welmerio.house.biz.dao.TmStoreDao;
import com.welmerio.house.biz.model.TmStore;
import com.welmerio.house.biz.service.ITmStoreService;

import org.springframework.stereotype.Service;

@Service
public class TmStoreServiceImpl extends ServiceImpl<TmStoreDao, TmStore> implements ITmStoreService {

}
