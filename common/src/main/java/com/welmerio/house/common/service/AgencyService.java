/*
 * Finds one enabled agency row by its wx_open_id column, using a MyBatis-Plus query through
 * TmAgencyDao.
 */
package com.welmerio.house.common.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.welmerio.house.biz.dao.TmAgencyDao;
import com.welmerio.house.biz.model.TmAgency;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AgencyService {
    private static final Logger log = LogManager.getLogger(AgencyService.class);

    @Autowired
    private TmAgencyDao tmAgencyDao;



    public TmAgency getAgencyByWxOpenId(String wxOpenId) {
        // A null or blank id returns null without a query, so callers get null both for blank
        // input and for no match.
        if (StringUtils.isBlank(wxOpenId)) {
            return null;
        }
        QueryWrapper<TmAgency> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("wx_open_id", wxOpenId);
        queryWrapper.eq("enable", 1);
        // With limit 1, selectOne gets at most one row and does not fail when several enabled rows
        // share the id.
        queryWrapper.last("limit 1");
        return tmAgencyDao.selectOne(queryWrapper);
    }

}
