/*
 * Builds flat key-value maps that describe a house, its estate, its linked agency and the
 * requesting user, and builds lists of recommended houses in that same shape. getHouseInfoByHouse
 * runs up to four single-row queries and hands the rows to assembleOpenApiData, then adds the
 * room, terminal type and callback values. There are two recommendation paths: one picks up to ten
 * enabled houses with a similar type, price and region, and the other picks up to five other
 * houses linked to the same agency user. Each format method expands every candidate into a map and
 * nests a second level of recommendations for it as a JSON string under recommend_houses.
 */
package com.welmerio.house.common.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.biz.dao.TmAgencyDao;
import com.welmerio.house.biz.dao.TmHouseAgencyRelationDao;
import com.welmerio.house.biz.dao.TmHouseDao;
import com.welmerio.house.biz.dao.TmUserDao;
import com.welmerio.house.biz.model.TmAgency;
import com.welmerio.house.biz.model.TmHouse;
import com.welmerio.house.biz.model.TmHouseAgencyRelation;
import com.welmerio.house.biz.model.TmUser;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class HouseHelperService {
    private static final Logger log = LogManager.getLogger(HouseHelperService.class);

    @Autowired
    private TmHouseDao tmHouseDao;

    @Autowired
    private TmUserDao tmUserDao;

    @Autowired
    private TmHouseAgencyRelationDao agencyRelationDao;

    @Autowired
    private TmAgencyDao tmAgencyDao;

    @Autowired
    private TmHouseAgencyRelationDao tmHouseAgencyRelationDao;

    /**
     * tmHouse must not be null, since its ids are read directly; the estate data comes from the
     * first house row that shares its estate_id, which may be tmHouse's own row.
     */
    public Map<String, Object> getHouseInfoByHouse(TmHouse tmHouse, String userId, String roomId, String type, String callBackUrl) {
        //  获取楼盘信息
        QueryWrapper<TmHouse> estateQueryWrapper = new QueryWrapper<>();
        estateQueryWrapper.eq("estate_id", tmHouse.getEstateId());
        // Many house rows can share an estate_id, so limit 1 lets selectOne take just one of them.
        estateQueryWrapper.last("limit 1");
        TmHouse tmEstate = tmHouseDao.selectOne(estateQueryWrapper);

        //  获取经纪人信息
        QueryWrapper<TmHouseAgencyRelation> agencyRelationQuery = new QueryWrapper<>();
        agencyRelationQuery.eq("house_id", tmHouse.getHouseId());
        agencyRelationQuery.last("limit 1");
        TmHouseAgencyRelation houseAgencyRelation = agencyRelationDao.selectOne(agencyRelationQuery);
        // A missing relation is only logged; the method goes on and still returns a map.
        if (null == houseAgencyRelation) {
            log.error("房源:[{}]未关联经纪人", tmHouse.getHouseId());
        }
        // With no relation, this empty object is passed on and the agency keys are still written.
        // If a relation exists but selectOne finds no agency, null is passed instead and
        // assembleOpenApiData leaves the agency keys out.
        TmAgency tmAgency = new TmAgency();
        if (null != houseAgencyRelation) {
            QueryWrapper<TmAgency> agencyQueryWrapper = new QueryWrapper<>();
            agencyQueryWrapper.eq("agency_user_id", houseAgencyRelation.getAgencyUserId());
            agencyQueryWrapper.last("limit 1");
            tmAgency = tmAgencyDao.selectOne(agencyQueryWrapper);
        }
        //  获取用户信息
        TmUser tmUser = new TmUser();
        // With a single argument, isNoneBlank is true only for a non-blank userId; otherwise the
        // empty TmUser is passed on.
        if (StringUtils.isNoneBlank(userId)) {
            QueryWrapper<TmUser> userQueryWrapper = new QueryWrapper<>();
            userQueryWrapper.eq("user_id", userId);
            userQueryWrapper.last("limit 1");
            tmUser = tmUserDao.selectOne(userQueryWrapper);
        }

        Map<String, Object> data = assembleOpenApiData(tmHouse, tmAgency, tmUser, tmEstate);
        // The format methods pass the same three values down, so every map in a list, nested ones
        // included, carries the same room, type and callback.
        data.put("communicateRoomId", roomId);
        data.put("terminalType", type);
        data.put("callBackUrl", callBackUrl);
        return data;
    }

    /**
     * 获取楼盘推荐房源
     * @param tmHouse
     * @return
     */
    public List<TmHouse> getTenRecommendHousesWithoutSelf(TmHouse tmHouse) {
        // A null house throws D101 rather than returning an empty list, so getRecommendHouseInfo
        // passes the exception on to its caller.
        if (null == tmHouse) {
            throw new CommonBaseException(ResultCodeEnum.D101, "房源数据缺失");
        }

        QueryWrapper<TmHouse> houseQueryWrapper = new QueryWrapper<>();
        houseQueryWrapper.ne("house_id", tmHouse.getHouseId());
        houseQueryWrapper.eq("enable", 1);
        if (StringUtils.isNoneBlank(tmHouse.getHouseType())) {
            // MyBatis-Plus like wraps the value in wildcards, so any house_type that contains the
            // given text matches.
            houseQueryWrapper.like("house_type", tmHouse.getHouseType());
        }
        if (null != tmHouse.getPrice()) {
            // Example: a price of 800000 gives a window from 300000 to 1300000, because SQL
            // between is inclusive. A price of 500000 or less, such as 300000, uses the fixed
            // window from 0 to 500000.
            if (tmHouse.getPrice().compareTo(new BigDecimal(500000)) > 0) {
                houseQueryWrapper.between("price", tmHouse.getPrice().subtract(new BigDecimal(500000)), tmHouse.getPrice().add(new BigDecimal(500000)));
            } else {
                houseQueryWrapper.between("price", BigDecimal.ZERO, new BigDecimal(500000));
            }
        }

        // Each region filter is added only when its value is present, so a blank province leaves
        // the province unrestricted.
        if (StringUtils.isNoneBlank(tmHouse.getProvince())) {
            houseQueryWrapper.eq("province", tmHouse.getProvince());
        }
        if (StringUtils.isNoneBlank(tmHouse.getCity())) {
            houseQueryWrapper.eq("city", tmHouse.getCity());
        }
        if (StringUtils.isNoneBlank(tmHouse.getDistrict())) {
            houseQueryWrapper.eq("district", tmHouse.getDistrict());
        }
        houseQueryWrapper.last("limit 10");
        return tmHouseDao.selectList(houseQueryWrapper);
    }


    /**
     * Returns null, not an empty list, when tmHouse is null or has no relation row. The format
     * methods check with CollectionUtils.isEmpty, which treats null and empty alike.
     */
    public List<TmHouse> getAgencyHouseByHouseWithoutSelf(TmHouse tmHouse) {
        if (null != tmHouse) {
            QueryWrapper<TmHouseAgencyRelation> relationQueryWrapper = new QueryWrapper<>();
            relationQueryWrapper.eq("house_id", tmHouse.getHouseId());
            relationQueryWrapper.last("limit 1");
            TmHouseAgencyRelation houseAgencyRelation = tmHouseAgencyRelationDao.selectOne(relationQueryWrapper);
            if (null != houseAgencyRelation) {
                // A page size of 5 caps the agency's other houses at five rows.
                IPage<TmHouse> page =  new Page<>(0, 5);
                QueryWrapper<TmHouse> recHouseQueryWrapper = new QueryWrapper<>();
                // Matches houses linked to the same agency user and drops the current house by its
                // relation house_id.
                recHouseQueryWrapper.eq("relation.agency_user_id", houseAgencyRelation.getAgencyUserId());
                recHouseQueryWrapper.ne("relation.house_id", tmHouse.getHouseId());
                page = tmHouseDao.selectAgencyHouseList(page, recHouseQueryWrapper);
                return page.getRecords();
            }
        }
        return null;
    }


    public List<Map<String, Object>> getAgencyRecHouseInfo(TmHouse tmHouse, String userId, String roomId, String type, String callBackUrl) {
        List<TmHouse> recommendHouseList = getAgencyHouseByHouseWithoutSelf(tmHouse);
        return formatAgentRecommendHouseWithRecommend(recommendHouseList, userId, roomId, type, callBackUrl);
    }


    /**
     * Each candidate gets its own map plus up to five more houses from its own agency, each
     * expanded the same way. Example: five candidates with five recommendations each give 5 + 25 =
     * 30 calls to getHouseInfoByHouse, each running up to four queries, plus one relation lookup
     * per candidate.
     */
    public List<Map<String, Object>> formatAgentRecommendHouseWithRecommend(List<TmHouse> recommendHouseList, String userId, String roomId, String type, String callBackUrl) {
        List<Map<String, Object>> recommendHouseInfoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(recommendHouseList)) {
            for (TmHouse house : recommendHouseList) {
                Map<String, Object> houseMap = getHouseInfoByHouse(house, userId, roomId, type, callBackUrl);
                if (!CollectionUtils.isEmpty(houseMap)) {
                    List<TmHouse> recommends = getAgencyHouseByHouseWithoutSelf(house);
                    List<Map<String, Object>> tempHouseMapList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(recommends)) {
                        for (TmHouse reHouse : recommends) {
                            Map<String, Object> reHouseMap = getHouseInfoByHouse(reHouse, userId, roomId, type, callBackUrl);
                            if (!CollectionUtils.isEmpty(reHouseMap)) {
                                tempHouseMapList.add(reHouseMap);
                            }
                        }
                    }
                    // fastjson turns the nested list into a JSON text value, so consumers receive
                    // a string rather than an array; an empty list is stored as "[]".
                    houseMap.put("recommend_houses", JSONObject.toJSONString(tempHouseMapList));
                    recommendHouseInfoList.add(houseMap);
                }
            }
        }
        return recommendHouseInfoList;
    }

    public List<Map<String, Object>> getRecommendHouseInfo(TmHouse tmHouse, String userId, String roomId, String type, String callBackUrl) {
        List<TmHouse> recommendHouseList = getTenRecommendHousesWithoutSelf(tmHouse);
        return formatRecommendHouseWithRecommend(recommendHouseList, userId, roomId, type, callBackUrl);
    }


    /**
     * This is the same two-level expansion as the agency variant, but it is driven by the ten-row
     * search. Example: ten candidates with ten recommendations each give 10 + 100 = 110 calls to
     * getHouseInfoByHouse.
     */
    public List<Map<String, Object>> formatRecommendHouseWithRecommend(List<TmHouse> recommendHouseList, String userId, String roomId, String type, String callBackUrl) {
        List<Map<String, Object>> recommendHouseInfoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(recommendHouseList)) {
            for (TmHouse house : recommendHouseList) {
                Map<String, Object> houseMap = getHouseInfoByHouse(house, userId, roomId, type, callBackUrl);
                if (!CollectionUtils.isEmpty(houseMap)) {
                    List<TmHouse> recommends = getTenRecommendHousesWithoutSelf(house);
                    List<Map<String, Object>> tempHouseMapList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(recommends)) {
                        for (TmHouse reHouse : recommends) {
                            Map<String, Object> reHouseMap = getHouseInfoByHouse(reHouse, userId, roomId, type, callBackUrl);
                            if (!CollectionUtils.isEmpty(reHouseMap)) {
                                tempHouseMapList.add(reHouseMap);
                            }
                        }
                    }
                    houseMap.put("recommend_houses", JSONObject.toJSONString(tempHouseMapList));
                    recommendHouseInfoList.add(houseMap);
                }
            }
        }
        return recommendHouseInfoList;
    }

    /**
     * Each source is optional, and a null source leaves its keys out of the map. The house's price
     * goes under houseReferencePrice and its unit price under estateReferenceAveragePrice, while
     * the estate keys come only from tmEstate.
     */
    public Map<String, Object> assembleOpenApiData(TmHouse tmHouse, TmAgency tmAgency, TmUser tmUser, TmHouse tmEstate) {
        Map<String, Object> result = new HashMap<>();
        if (null != tmHouse) {
            result.put("houseId", tmHouse.getHouseId());
            result.put("houseReferencePrice", tmHouse.getPrice());
            result.put("houseType", tmHouse.getHouseType());
            result.put("houseArea", tmHouse.getArea());
            result.put("houseOrientation", tmHouse.getOrientation());
            result.put("houseTitle", tmHouse.getTitle());
            result.put("sceneNum", tmHouse.getSceneNum());
            result.put("estateReferenceAveragePrice", tmHouse.getUnitPrice());
            result.put("houseTypeImages", tmHouse.getHouseTypeImages());
        }
        if (null != tmEstate) {
            result.put("estateId", tmEstate.getEstateId());
            result.put("estateAddress", tmEstate.getAddress());
            result.put("estateIntroduceVideo", tmEstate.getIntroduceVideo());
            result.put("estateImages", tmEstate.getAdditionsImages());
            result.put("estateVideoCoverImage", tmEstate.getVideoCoverImage());
            result.put("estateCoverImage", tmEstate.getCoverImage());
        }
        if (null != tmAgency) {
            result.put("agencyAvatar", tmAgency.getAvatar());
            result.put("agencyAvatar", tmAgency.getAvatar());
            result.put("agencyPassImage", tmAgency.getWorkPassImage());
        }
        if (null != tmUser) {
            result.put("userId", tmUser.getUserId());
            result.put("userName", tmUser.getName());
            result.put("userId", tmUser.getUserId());
        }
        return result;
    }


}
