/*
 * Spring MVC controller under /app/house that answers JSON requests about house listings: detail
 * lookup with a view counter, scene-code lookups of the bound agency and house, a WeChat
 * subscribe-message push, paged and filtered house searches, and a signed push of house data to an
 * external open API. Search endpoints start a MyBatis-Plus QueryWrapper, hand it to one of the two
 * assembleTmHouse overloads to append filters read from the same request, then run it through
 * TmHouseDao. Paged results are flattened by DataUtils.assembleResult into total, page count,
 * current page and records before being wrapped in Result. Apart from injected DAOs, services and
 * configuration values, no state is shared between requests.
 */
package com.welmerio.house.app.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.biz.dao.TmAgencyDao;
import com.welmerio.house.biz.dao.TmHouseAgencyRelationDao;
import com.welmerio.house.biz.dao.TmHouseDao;
import com.welmerio.house.biz.dao.TmUserDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmAgency;
import com.welmerio.house.biz.model.TmHouse;
import com.welmerio.house.biz.model.TmHouseAgencyRelation;
import com.welmerio.house.biz.model.TmUser;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.service.HouseHelperService;
import com.welmerio.house.common.threadPools.service.SyncWxSubscribeServiceImpl;
import com.welmerio.house.common.utils.DataUtils;
import com.welmerio.house.common.utils.HttpClientUtil;
import com.welmerio.house.common.utils.SHAUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(description = "房源相关接口")
@Controller
@RequestMapping("/app/house")
public class AppTmHouseController {

    private static final Logger log = LogManager.getLogger(AppTmHouseController.class);
    @Autowired
    private TmHouseDao tmHouseDao;

    /**
     * Relation DAO that maps a VR scene code to its house and agency; used by the scene lookups
     * and the subscribe push.
     */
    @Autowired
    private TmHouseAgencyRelationDao houseAgencyRelationDao;

    @Autowired
    private TmAgencyDao tmAgencyDao;

    @Autowired
    private TmUserDao tmUserDao;

    @Autowired
    private TmHouseAgencyRelationDao tmHouseAgencyRelationDao;

    @Autowired
    private TmHouseAgencyRelationDao agencyRelationDao;

    @Autowired
    private SyncWxSubscribeServiceImpl wxSubscribeService;

    @Value("${vr_redirect_link}")
    private String vrRedirectLink;

    /**
     * Base URL handed to HouseHelperService whenever a house is turned into an info map, both for
     * agent recommendations and for the open API push.
     */
    @Value("${4dkankan.vr.house.host}")
    private String fdvrhouseCallBackUrl;

    /**
     * Host prefix of the open API; sendFormatDataToOpenApi appends the /api/format path and the
     * signed query string to it.
     */
    @Value("${4dkankan.api.vr.house.host}")
    private String apiVrHouseHost;

    /**
     * App id sent in the open API URL and also hashed into the token.
     */
    @Value("${4dkankan.api.app.id}")
    private String fdAppId;

    /**
     * Secret hashed into both token and sign; it is never placed in the URL itself, so the
     * receiver can only check it through the hashes.
     */
    @Value("${4dkankan.api.app.secret}")
    private String fdAppSecret;

    /**
     * Turns TmHouse rows into the maps used by the agent recommendation list and the open API
     * payload.
     */
    @Autowired
    private HouseHelperService houseHelperService;

    /**
     * 查询某个房源的详情
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    @ResponseBody
    @Transactional(rollbackFor = Exception.class)
    public Result getHousesDetailById(HttpServletRequest request) {
        // A missing house_id reaches the DAO as null; the method then answers success with null
        // data, because the null-house case is not treated as an error.
        String houseId = request.getParameter("house_id");
        TmHouse tmHouse = tmHouseDao.selectHouseById(houseId);
        if (null != tmHouse) {
            // The counter is incremented in SQL rather than from the loaded value, so concurrent
            // views cannot overwrite each other; updateHouse carries no values, so the SET clause
            // comes only from setSql.
            UpdateWrapper<TmHouse> updateWrapper = new UpdateWrapper<>();
            TmHouse updateHouse = new TmHouse();
            // Only the returned object is changed here, so the response shows the count before
            // this view: a row with NULL query_num is stored as 1 but returned as 0.
            if (null == tmHouse.getQueryNum()) {
                tmHouse.setQueryNum(0L);
            }
            updateWrapper.setSql("query_num = IFNULL(query_num, 0) + 1");
            updateWrapper.eq("house_id", tmHouse.getHouseId());
            tmHouseDao.update(updateHouse, updateWrapper);
        }
        return Result.success(tmHouse);
    }


    /**
     * 根据场景码 获取 经纪人信息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/getAgencyId", method = RequestMethod.GET)
    @ResponseBody
    public Result getHouseAgencyById(HttpServletRequest request) {
        String sceneCode = request.getParameter("scene_code");

        // Only valid relations are searched, and the raw "limit 1" keeps selectOne from failing
        // when a scene has several valid relations; the first row the database returns wins.
        QueryWrapper<TmHouseAgencyRelation> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("vr_scene", sceneCode);
        queryWrapper.eq("is_valid", 1);
        queryWrapper.last("limit 1");
        TmHouseAgencyRelation houseAgencyRelation = houseAgencyRelationDao.selectOne(queryWrapper);
        if (null == houseAgencyRelation) {
            return Result.failure("该场景下没有绑定经纪人");
        }
        // The agency may still be absent; that case is answered as success with null data, unlike
        // a missing relation.
        TmAgency tmAgency = tmAgencyDao.selectTmAgencyById(houseAgencyRelation.getAgencyUserId());
        return Result.success("成功", tmAgency);
    }

    /**
     * 根据场景号获取房源
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/getByScene", method = RequestMethod.GET)
    @ResponseBody
    public Result getHouseByScene(HttpServletRequest request) {
        String sceneCode = request.getParameter("scene_code");

        QueryWrapper<TmHouse> queryWrapper = new QueryWrapper<>();
        // No enable filter is put in the query, so a disabled house is found and then reported as
        // deleted instead of being silently skipped; a scene with no house at all returns success
        // with null data.
        queryWrapper.eq("scene_num", sceneCode);
        queryWrapper.last("limit 1");
        TmHouse tmHouse = tmHouseDao.selectOne(queryWrapper);
        if (null != tmHouse && 1 != tmHouse.getEnable()) {
            return Result.failure("该场景下绑定的房源已经被删除");
        }
        return Result.success("成功", tmHouse);
    }


    /**
     * 订阅微信消息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/subscribe", method = RequestMethod.GET)
    @ResponseBody
    public Result subscribeMsg(HttpServletRequest request) {
        String link = request.getParameter("link");
        String agencyUserId = request.getParameter("agency_user_id");
        String userId = request.getParameter("user_id");
        String sceneCode = request.getParameter("scene_code");
        // isNoneBlank is false if either value is null, empty or whitespace, so both user_id and
        // scene_code are required; agency_user_id is checked only indirectly through the lookup
        // below.
        if (!StringUtils.isNoneBlank(userId, sceneCode)) {
            //用户id或场景码缺失
            throw new CommonBaseException(ResultCodeEnum.D018);
        }

        TmAgency tmAgency = tmAgencyDao.selectTmAgencyById(agencyUserId);
        TmUser tmUser = tmUserDao.selectTmUsers(userId);
        // The agency must exist and have enable equal to 1, and the user must exist; every failure
        // here maps to the same D018 code as a missing parameter.
        if (null == tmAgency || 1 != tmAgency.getEnable().intValue() || null == tmUser) {
            throw new CommonBaseException(ResultCodeEnum.D018);
        }
        // Both display names feed the message fields thing1 and thing2, so a blank one stops the
        // push with D020.
        if (!StringUtils.isNoneBlank(tmAgency.getName(), tmUser.getName())) {
            //经纪人或者用户没有昵称
            throw new CommonBaseException(ResultCodeEnum.D020);
        }

        // When the scene has no relation, tmHouse stays an empty TmHouse whose null title becomes
        // "" below; if the relation points to a missing house, the null check on the next lines
        // does the same.
        List<TmHouseAgencyRelation> relationList = houseAgencyRelationDao.selectAgencyIdByScene(sceneCode);
        TmHouse tmHouse = new TmHouse();
        if (!CollectionUtils.isEmpty(relationList)) {
            tmHouse = tmHouseDao.selectHouseById(relationList.get(0).getHouseId());
        }
        //1. 组织参数信息
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("thing1", tmAgency.getName());
        content.put("thing2", tmUser.getName());
        String title = null == tmHouse ? "" : StringUtils.defaultString(tmHouse.getTitle());
        // Titles longer than 20 characters are cut to their first 20, e.g. a 26-character title
        // keeps characters 0 to 19.
        if (title.length() > 20) {
            title = title.substring(0, 20);
        }
        content.put("thing3", title);
        // Only the time of day is sent, formatted on the server clock, with no date part.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        content.put("time4", simpleDateFormat.format(new Date()));
        // The link parameter is appended as given, without URL encoding, so it must already be
        // usable inside the page query string.
        String page = "/pages/web/web?vr_link=" + link;
        log.info("跳转的链接为:{}", page);
        // The message goes to the agency's WeChat openid, not to the requesting user.
        Map<String, Object> result = wxSubscribeService.executeAsync(content, page, tmAgency.getWxOpenId());
        // A null result or one without errcode counts as success; only a non-zero errcode raises
        // D019, and the cast needs errcode to be held as an Integer.
        if (null != result && result.containsKey("errcode")) {
            int errorCode = (int) result.get("errcode");
            String errmsg = (String) result.get("errmsg");
            log.info("微信消息订阅完成，返回码={},返回描述={}", errorCode, errmsg);
            if (0 != errorCode) {
                throw new CommonBaseException(ResultCodeEnum.D019);
            }
        }
        return Result.success("推送消息成功成功");
    }


    /**
     * 分页获取房源列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public Result getHouseList(HttpServletRequest request) {
        String city = request.getParameter("city");
        String district = request.getParameter("district");
        int pageNum = DataUtils.getInteger(request.getParameter("page_num"));
        int pageSize = DataUtils.getInteger(request.getParameter("page_size"));
        // Only a page_size that comes back as 0 is replaced, with a default of 10.
        if (0 == pageSize) {
            pageSize = 10;
        }
        Page<TmHouse> page = new Page<>(pageNum, pageSize);
        QueryWrapper<TmHouse> queryWrapper = new QueryWrapper<>();
        //添加时间降序，启用的房源
        queryWrapper.orderByDesc("create_time");
        queryWrapper.eq("enable", 1);
        if (StringUtils.isBlank(city) && StringUtils.isBlank(district)) {
            //城市与行政区域都为空，返回失败
            log.error("行政区域和城市都为空");
            return Result.failure("行政区域和城市都为空!无法拉取房源列表");
        }
        IPage<TmHouse> iPage = null;
        // District has priority: the first query filters only by exact district, and city is
        // passed as null so it does not narrow it further.
        if (StringUtils.isNotBlank(district)) {
            log.info("先拉取本行政区域的房源");
            //行政区域不为空，需要先按行政区域名称先进行筛选
            this.assembleTmHouse(request, queryWrapper, null, district);
            iPage = tmHouseDao.selectPage(page, queryWrapper);
            // The fallback threshold is a fixed 10 rows, independent of pageSize: e.g. a district
            // with 4 enabled matches and a non-blank city triggers a second query on the city
            // prefix, and its page replaces the district page.
            if (StringUtils.isNotBlank(city) && iPage.getTotal() < 10) {
                log.info("行政区域:[{}]下的房源数过少:[{}]，从新从市级别拉取", district, iPage.getTotal());
                //查询出的房源数量是否少于10个，如果少于10个，就需要适当的扩充查询范围
                queryWrapper.clear();
                queryWrapper.orderByDesc("create_time");
                queryWrapper.eq("enable", 1);
                this.assembleTmHouse(request, queryWrapper, city, null);
                // The same Page object is reused, so the city query returns the same page number
                // and size the caller asked for.
                iPage = tmHouseDao.selectPage(page, queryWrapper);
            }
        } else {
            //行政区域为空，需要扩充到市级别捞取房源列表
            log.info("行政区域为空，需要扩充到市级别捞取房源列表");
            this.assembleTmHouse(request, queryWrapper, city, null);
            iPage = tmHouseDao.selectPage(page, queryWrapper);
        }
        return Result.success(DataUtils.assembleResult(iPage.getTotal(), iPage.getPages(), iPage.getCurrent(), iPage.getRecords()));
    }


    /**
     * 分页获取当前经纪人下推荐的房源列表
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/agencyHouse", method = RequestMethod.GET)
    @ResponseBody
    public Result getAgencyHouseList(HttpServletRequest request) {
        String city = request.getParameter("city");
        String district = request.getParameter("district");
        String agencyUserId = request.getParameter("agency_user_id");
        int pageNum = DataUtils.getInteger(request.getParameter("page_num"));
        int pageSize = DataUtils.getInteger(request.getParameter("page_size"));
        if (0 == pageSize) {
            pageSize = 10;
        }
        // Unlike /list, a missing agency_user_id raises D017 instead of returning a failure
        // Result.
        if (StringUtils.isBlank(agencyUserId)) {
            throw new CommonBaseException(ResultCodeEnum.D017, "缺失经纪人id");
        }
        Page<TmHouse> page = new Page<>(pageNum, pageSize);
        QueryWrapper<TmHouse> queryWrapper = new QueryWrapper<>();
        // Columns carry the relation. and house. qualifiers, which must match the table aliases in
        // the SQL behind selectAgencyHouseList; here city and district are both applied together,
        // with no fallback.
        queryWrapper.eq("relation.agency_user_id", agencyUserId);
        IPage<TmHouse> iPage = null;
        this.assembleTmHouse(request, queryWrapper, city, district, "house.");
        iPage = tmHouseDao.selectAgencyHouseList(page, queryWrapper);
        return Result.success(DataUtils.assembleResult(iPage.getTotal(), iPage.getPages(), iPage.getCurrent(), iPage.getRecords()));
    }


    /**
     * 给与某个经纪人下同城市同区域的房源推荐
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/agencyRecHouse", method = RequestMethod.GET)
    @ResponseBody
    public Result getAgencyRecHouseList(HttpServletRequest request) {
        String city = request.getParameter("city");
        String district = request.getParameter("district");
        String agencyUserId = request.getParameter("agency_user_id");
        String houseId = request.getParameter("house_id");
        int pageNum = DataUtils.getInteger(request.getParameter("page_num"));
        int pageSize = DataUtils.getInteger(request.getParameter("page_size"));
        if (0 == pageSize) {
            pageSize = 10;
        }
        // Both the agency id and the current house id are required; the house id is used only to
        // keep that house out of its own recommendations.
        if (!StringUtils.isNoneBlank(agencyUserId, houseId)) {
            throw new CommonBaseException(ResultCodeEnum.D017, "缺失经纪人id，房源id");
        }
        Page<TmHouse> page = new Page<>(pageNum, pageSize);
        QueryWrapper<TmHouse> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("relation.agency_user_id", agencyUserId);
        //不要包括本房源
        queryWrapper.ne("relation.house_id", houseId);
        IPage<TmHouse> iPage = null;
        IPage<Map<String, Object>> recPage = new Page<>();
        this.assembleTmHouse(request, queryWrapper, city, district, "house.");
        iPage = tmHouseDao.selectAgencyHouseList(page, queryWrapper);

        //将每个房源封装成房源信息
        List<Map<String, Object>> mapList = new ArrayList<>();
        // Each house is expanded with empty user and room ids and type "agent"; a null or empty
        // map from the helper drops that house from the list.
        if (!CollectionUtils.isEmpty(iPage.getRecords())) {
            for (TmHouse house : iPage.getRecords()) {
                Map<String, Object> map = houseHelperService.getHouseInfoByHouse(house, "", "", "agent", fdvrhouseCallBackUrl);
                if (!CollectionUtils.isEmpty(map)) {
                    mapList.add(map);
                }
            }
        }
        // The returned paging describes only this list: total is the number of maps built from one
        // database page, e.g. 25 matches with page_size 10 give total 10 or fewer, pages 1 and
        // current 0.
        recPage.setRecords(mapList);
        recPage.setPages(1);
        recPage.setCurrent(0);
        recPage.setTotal(mapList.size());
        return Result.success(DataUtils.assembleResult(recPage.getTotal(), recPage.getPages(), recPage.getCurrent(), recPage.getRecords()));
    }


    /**
     * 获取最新的10个推荐房源
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/recommend", method = RequestMethod.GET)
    @ResponseBody
    public Result getRecommendHouse(HttpServletRequest request) {

        QueryWrapper<TmHouse> queryWrapper = new QueryWrapper<>();
        //添加时间降序，启用的房源
        queryWrapper.eq("enable", 1);
        // last() is always appended at the end of the SQL, so the limit still follows the ORDER BY
        // added on the next line, giving the ten newest enabled houses.
        queryWrapper.last("limit 10");
        queryWrapper.orderByDesc("create_time");
        List<TmHouse> houseList = tmHouseDao.selectList(queryWrapper);
        return Result.success(houseList);
    }


    /**
     * 封装查询条件
     *
     * @param request
     * @param queryWrapper
     */
    private void assembleTmHouse(HttpServletRequest request, QueryWrapper<TmHouse> queryWrapper, String city, String district) {

        // Appends optional filters from request parameters to a wrapper the caller has already set
        // up; unlike the aliased overload it adds no ordering or enable filter of its own, and a
        // null request adds nothing at all.
        if (null == request) {
            return;
        }
        String saleType = request.getParameter("saleType");
        String price = request.getParameter("price");
        String rooms = request.getParameter("rooms");
        String houseType = request.getParameter("houseType");
        String orientation = request.getParameter("orientation");
        String elevator = request.getParameter("elevator");
        String title = request.getParameter("title");
        String roomsRange = request.getParameter("room_s");
        String priceRange = request.getParameter("price_s");
        Integer saleState = DataUtils.getInteger(request.getParameter("saleState"));
        if (StringUtils.isNotBlank(saleType)) {
            queryWrapper.eq("sale_type", saleType.trim());
        }
        // An exact rooms value takes precedence, so room_s is ignored whenever rooms is non-blank;
        // a rooms value that does not parse only logs and adds no room filter.
        if (StringUtils.isNoneBlank(rooms)) {
            Integer getRoom = DataUtils.getIntegerWithDefault(rooms, false);
            if (null != getRoom) {
                queryWrapper.eq("rooms", getRoom);
            } else {
                log.info("非法的居室数:{}", rooms);
            }
        } else if (StringUtils.isNotBlank(roomsRange)) {
            //查找居室范围
            String[] roomRangeList = roomsRange.split("#");
            if (null != roomRangeList && roomRangeList.length > 1) {
                Integer roomSmall = DataUtils.getInteger(roomRangeList[0]);
                Integer roomBig = DataUtils.getInteger(roomRangeList[1]);
                if (null != roomSmall && null != roomBig) {
                    queryWrapper.between("rooms", roomSmall, roomBig);
                }
            } else {
                log.warn("非法的居室范围:{}", roomsRange);
            }
        }

        if (StringUtils.isNoneBlank(price)) {
            BigDecimal getPrice = DataUtils.getBigDecimalObj(price);
            // Request prices are multiplied by 10000 and rounded half-up to two decimals before
            // comparing, e.g. "150" becomes 1500000.00 and "1.23456" becomes 12345.60; the exact
            // price wins over price_s.
            getPrice = getPrice.multiply(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP);
            queryWrapper.eq("price", getPrice);
        } else if (StringUtils.isNotBlank(priceRange)) {
            //查找价格和范围
            String[] priceRangeList = priceRange.split("#");
            if (null != priceRangeList && priceRangeList.length > 1) {
                BigDecimal priceSmall = DataUtils.getBigDecimalObj(priceRangeList[0]);
                BigDecimal priceBig = DataUtils.getBigDecimalObj(priceRangeList[1]);
                if (null != priceSmall && null != priceBig) {
                    priceSmall = priceSmall.multiply(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    priceBig = priceBig.multiply(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    queryWrapper.between("price", priceSmall, priceBig);
                }
            } else {
                log.warn("非法的价格范围:{}", priceRange);
            }
        }

        if (StringUtils.isNotBlank(title)) {
            // like() wraps the title in wildcards, so any house whose title contains the text
            // matches.
            queryWrapper.like("title", title);
        }
        if (StringUtils.isNotBlank(houseType)) {
            queryWrapper.eq("house_type", houseType);
        }
        if (StringUtils.isNotBlank(orientation)) {
            queryWrapper.eq("orientation", orientation);
        }
        if (StringUtils.isNotBlank(elevator)) {
            queryWrapper.eq("elevator", elevator);
        }
        // saleState is only applied when it parses to a positive number, so 0, negatives and
        // unparsable values leave sale state unfiltered.
        if (null != saleState && saleState > 0) {
            queryWrapper.eq("sale_state", saleState);
        }
        // District must match exactly, while city uses likeRight, a prefix match such as city LIKE
        // 'value%'.
        if (StringUtils.isNotBlank(district)) {
            queryWrapper.eq("district", district);
        }
        if (StringUtils.isNotBlank(city)) {
            queryWrapper.likeRight("city", city);
        }
    }

    /**
     * 封装查询条件
     *
     * @param request
     * @param queryWrapper
     */
    private void assembleTmHouse(HttpServletRequest request, QueryWrapper<TmHouse> queryWrapper, String city, String district, String tableAlias) {
        //添加时间降序，启用的房源
        queryWrapper.orderByDesc(tableAlias + "create_time");
        // Same filters as the four-argument overload with tableAlias prefixed to every column
        // (e.g. "house." gives house.price), but ordering and enable=1 are added before the
        // null-request check, so they apply even without a request.
        queryWrapper.eq(tableAlias + "enable", 1);
        if (null == request) {
            return;
        }
        String saleType = request.getParameter("saleType");
        String price = request.getParameter("price");
        String rooms = request.getParameter("rooms");
        String houseType = request.getParameter("houseType");
        String orientation = request.getParameter("orientation");
        String elevator = request.getParameter("elevator");
        String title = request.getParameter("title");
        String roomsRange = request.getParameter("room_s");
        String priceRange = request.getParameter("price_s");
        Integer saleState = DataUtils.getInteger(request.getParameter("saleState"));
        if (StringUtils.isNotBlank(saleType)) {
            queryWrapper.eq(tableAlias + "sale_type", saleType.trim());
        }
        // Same rule as above: an exact rooms value overrides the room_s range.
        if (StringUtils.isNoneBlank(rooms)) {
            Integer getRoom = DataUtils.getIntegerWithDefault(rooms, false);
            if (null != getRoom) {
                queryWrapper.eq(tableAlias + "rooms", getRoom);
            } else {
                log.info("非法的居室数:{}", rooms);
            }
        } else if (StringUtils.isNotBlank(roomsRange)) {
            //查找居室范围
            String[] roomRangeList = roomsRange.split("#");
            if (null != roomRangeList && roomRangeList.length > 1) {
                Integer roomSmall = DataUtils.getInteger(roomRangeList[0]);
                Integer roomBig = DataUtils.getInteger(roomRangeList[1]);
                if (null != roomSmall && null != roomBig) {
                    queryWrapper.between(tableAlias + "rooms", roomSmall, roomBig);
                }
            } else {
                log.warn("非法的居室范围:{}", roomsRange);
            }
        }

        // Prices are scaled by 10000 to two decimals exactly as in the unaliased overload, so both
        // search paths compare against the same stored units.
        if (StringUtils.isNoneBlank(price)) {
            BigDecimal getPrice = DataUtils.getBigDecimalObj(price);
            getPrice = getPrice.multiply(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP);
            queryWrapper.eq(tableAlias + "price", getPrice);
        } else if (StringUtils.isNotBlank(priceRange)) {
            //查找价格和范围
            String[] priceRangeList = priceRange.split("#");
            if (null != priceRangeList && priceRangeList.length > 1) {
                BigDecimal priceSmall = DataUtils.getBigDecimalObj(priceRangeList[0]);
                BigDecimal priceBig = DataUtils.getBigDecimalObj(priceRangeList[1]);
                if (null != priceSmall && null != priceBig) {
                    priceSmall = priceSmall.multiply(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    priceBig = priceBig.multiply(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    queryWrapper.between(tableAlias + "price", priceSmall, priceBig);
                }
            } else {
                log.warn("非法的价格范围:{}", priceRange);
            }
        }

        if (StringUtils.isNotBlank(title)) {
            queryWrapper.like(tableAlias + "title", title);
        }
        if (StringUtils.isNotBlank(houseType)) {
            queryWrapper.eq(tableAlias + "house_type", houseType);
        }
        if (StringUtils.isNotBlank(orientation)) {
            queryWrapper.eq(tableAlias + "orientation", orientation);
        }
        if (StringUtils.isNotBlank(elevator)) {
            queryWrapper.eq(tableAlias + "elevator", elevator);
        }
        if (null != saleState && saleState > 0) {
            queryWrapper.eq(tableAlias + "sale_state", saleState);
        }
        if (StringUtils.isNotBlank(district)) {
            queryWrapper.eq(tableAlias + "district", district);
        }
        // City is a prefix match and district exact, and both are applied when both are given,
        // unlike the district-then-city fallback in getHouseList.
        if (StringUtils.isNotBlank(city)) {
            queryWrapper.likeRight(tableAlias + "city", city);
        }
    }

    @ApiOperation(value = "向openApi发送数据")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "house_id", value = "房源id", paramType = "query",
                    required = false, dataType = "String"),
            @ApiImplicitParam(name = "user_id", value = "用户id", paramType = "query",
                    required = false, dataType = "String"),
            @ApiImplicitParam(name = "room_id", value = "语音通话房间id", paramType = "query",
                    required = false, dataType = "String"),
            @ApiImplicitParam(name = "type", value = "请求端类型: 经纪人传agent，用户传customer", paramType = "query",
                    required = false, dataType = "String")
    })
    @GetMapping(value = "/sendData")
    @ResponseBody
    public Result sendFormatDataToOpenApi(@RequestParam("house_id") String houseId
            , @RequestParam("user_id") String userId, @RequestParam("room_id") String roomId
            , @RequestParam("type") String type) {
        // Spring's @RequestParam default makes all four parameters present before this runs, so
        // this check catches an empty or whitespace-only house_id.
        if (StringUtils.isBlank(houseId)) {
            //房源id为空
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        //校验房源是否存在
        QueryWrapper<TmHouse> queryWrapper = new QueryWrapper<>();
        // Existence is all that is checked: a disabled house is still sent.
        queryWrapper.eq("house_id", houseId);
        queryWrapper.last("limit 1");
        TmHouse dbHouse = tmHouseDao.selectOne(queryWrapper);
        if (null == dbHouse) {
            throw new CommonBaseException(ResultCodeEnum.D101, "房源信息不存在");
        }
        //准备数据
        Map<String, Object> data = houseHelperService.getHouseInfoByHouse(dbHouse, userId, roomId, type, fdvrhouseCallBackUrl);
        List<Map<String, Object>> recommends = houseHelperService.getAgencyRecHouseInfo(dbHouse, userId, roomId, type, fdvrhouseCallBackUrl);
        data.put("recommend_houses", JSONObject.toJSONString(recommends));

        //准备参数
        Long timeStamp = System.currentTimeMillis();
        // token is SHA-256 of app id, secret and millisecond timestamp in that order; the receiver
        // must concatenate them the same way, with no separators.
        String token = SHAUtils.getSHA256(fdAppId+fdAppSecret+timeStamp.toString());
        String dataStr = JSONObject.toJSONString(data);
        // sign covers the exact dataStr that is posted below, so the payload must not be
        // serialized again between signing and sending, or the hashes will differ.
        String sign = SHAUtils.getSHA256(dataStr+fdAppSecret+timeStamp);
        //http,请求
        String openApiurl = apiVrHouseHost + "/api/format?appId=" + fdAppId + "&sign=" + sign + "&token=" + token + "&timeStamp=" + timeStamp;
        //日志中不输出sign和token
        log.info("请求openApi的url={}", apiVrHouseHost + "/api/format?appId=" + fdAppId + "&timeStamp=" + timeStamp);
        // The open API's response body is passed back as this endpoint's Result, so its code and
        // message fields reach the caller unchanged.
        String apiResultStr = HttpClientUtil.doPostJson(openApiurl, dataStr);
        //解析返回的json字符串
        return JSONObject.parseObject(apiResultStr, Result.class);
    }

}
