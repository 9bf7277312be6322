/*
 * Finds, creates and links user records through MyBatis-Plus query wrappers on a user DAO and a
 * user-agent relation DAO. getUserByPhoneNum and getUserByName return at most one matching user,
 * or null for a blank key. addNewUser builds a user with a generated ID and inserts it.
 * addUserToAgency copies user fields into a new relation row, and checkHadDelegated tests whether
 * such a row exists for a user and agent pair.
 */
package com.welmerio.house.common.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.welmerio.house.biz.dao.TmAgencyUserRelationDao;
import com.welmerio.house.biz.dao.TmUserDao;
import com.welmerio.house.biz.model.TmAgency;
import com.welmerio.house.biz.model.TmAgencyUserRelation;
import com.welmerio.house.biz.model.TmUser;
import com.welmerio.house.common.enums.IdStarterEnum;
import com.welmerio.house.common.utils.UUidGenerator;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserService {

    private static final Logger log = LogManager.getLogger(UserService.class);

    @Autowired
    private TmUserDao tmUserDao;

    @Autowired
    private TmAgencyUserRelationDao tmAgencyUserRelationDao;

    /**
     * The phone is required, while openId narrows the match only when it is non-blank, so a row
     * with the same phone but another open id yields null.
     */
    public TmUser getUserByPhoneNum(String phoneNum, String openId) {
        if (StringUtils.isBlank(phoneNum)) {
            return null;
        }

        QueryWrapper<TmUser> userWrapper = new QueryWrapper<>();
        if (StringUtils.isNotBlank(phoneNum)) {
            userWrapper.eq("phone", phoneNum);
        }
        if (StringUtils.isNotBlank(openId)) {
            userWrapper.eq("wx_open_id", openId);
        }

        // With "limit 1" the query returns at most one row, so selectOne does not fail when
        // several users share the phone.
        userWrapper.last("limit 1");
        return tmUserDao.selectOne(userWrapper);
    }

    public TmUser addNewUser(String phoneNum, String wxOpenId, String name, String avatar) {
        TmUser user =  new TmUser();
        if (StringUtils.isNotBlank(phoneNum)) {
            user.setPhone(phoneNum);
        }
        if(StringUtils.isNotBlank(wxOpenId)) {
            user.setWxOpenId(wxOpenId);
        }
        if(StringUtils.isNotBlank(name)) {
            user.setName(name);
        } else {
            // A blank name falls back to the phone number as the display name.
            user.setName(phoneNum);
        }
        if (StringUtils.isNotBlank(avatar)) {
            user.setAvatar(avatar);
        }

        // getUserByName only finds users whose enable is 1.
        user.setEnable(1);
        String userId = UUidGenerator.generatorUuid(IdStarterEnum.USER.getStarter());
        user.setUserId(userId);
        // A failed insert is only logged; the built user and its ID are still returned, so the
        // return value does not show the failure.
        int result = tmUserDao.insert(user);

        if (result != 1) {
            log.info("新增用户数据失败:{}", userId);
        }
        return user;
    }

    public int addUserToAgency(TmAgency tmAgency, TmUser tmUser) {
        TmAgencyUserRelation tmAgencyUserRelation = new TmAgencyUserRelation();
        // The relation's agencyUserId is the agent's, which checkHadDelegated and the agent's
        // customer list match on the agency_user_id column.
        tmAgencyUserRelation.setAgencyUserId(tmAgency.getAgencyUserId());
        tmAgencyUserRelation.setUserId(tmUser.getUserId());
        tmAgencyUserRelation.setUserName(tmUser.getName());
        tmAgencyUserRelation.setUserPhone(tmUser.getPhone());
        tmAgencyUserRelation.setUserGender(tmUser.getGender());
        tmAgencyUserRelation.setIsValid(1);

        // Returns the affected row count from the insert.
        return tmAgencyUserRelationDao.insert(tmAgencyUserRelation);
    }

    /**
     * True when at least one relation row matches both IDs, whatever its is_valid value.
     */
    public boolean checkHadDelegated(String userId, String agencyUserId) {

        QueryWrapper<TmAgencyUserRelation> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("user_id", userId);
        queryWrapper.eq("agency_user_id", agencyUserId);

        queryWrapper.last("limit 1");
        TmAgencyUserRelation relation = tmAgencyUserRelationDao.selectOne(queryWrapper);
        if (relation == null) {
            return false;
        }

        return true;
    }

    public TmUser getUserByName(String name){

        if(StringUtils.isBlank(name)){
            return null;
        }

        QueryWrapper<TmUser>queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("name",name);
        // Names are not forced unique here, so with several enabled matches "limit 1" picks
        // whichever row the database returns first.
        queryWrapper.eq("enable",1);
        queryWrapper.last("limit 1");

        return tmUserDao.selectOne(queryWrapper);
    }
}
