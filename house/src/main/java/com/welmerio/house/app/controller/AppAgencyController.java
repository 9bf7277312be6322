/*
 * Serves the broker-side mini program endpoints under /app/agency. The login endpoint exchanges a
 * WeChat login code for a session key and openid, checks the SHA-1 signature of the raw user data,
 * decrypts the encrypted profile and loads the enabled broker by openid before issuing a token.
 * Other handlers look up brokers by ID or by house, and create, update, soft-delete, list and
 * search a broker's customer relations. The handlers share no mutable state: each reads the JSON
 * body or query parameters, calls the DAOs or services, and either wraps the outcome in Result or
 * throws CommonBaseException.
 */
package com.welmerio.house.app.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.auth.utils.TokenUtils;
import com.welmerio.house.auth.utils.aes.WXCore;
import com.welmerio.house.biz.dao.TmAgencyDao;
import com.welmerio.house.biz.dao.TmAgencyUserRelationDao;
import com.welmerio.house.biz.model.LoginVo;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmAgency;
import com.welmerio.house.biz.model.TmAgencyUserRelation;
import com.welmerio.house.biz.model.dto.WxUserInfoDto;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.service.AgencyService;
import com.welmerio.house.common.utils.DataUtils;
import com.welmerio.house.common.utils.WxOpUtils;
import com.welmerio.house.im.entity.ImUser;
import com.welmerio.house.im.service.ImService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 小程序经纪人接口
 * </p>
 *
 */
@Api(description = "小程序经纪人相关接口")
@Controller
@RequestMapping("/app/agency")
public class AppAgencyController {

    private static final Logger log = LogManager.getLogger(AppAgencyController.class);

    /**
     * WeChat app credentials for the broker mini program, read from the agency.wx.app.id and
     * agency.wx.app.secret properties and used only to exchange the login code in userLogin.
     */
    @Value("${agency.wx.app.id}")
    private String agencyWxAppId;
    @Value("${agency.wx.app.secret}")
    private String agencyWxAppSecret;

    @Autowired
    private TmAgencyDao tmAgencyDao;
    @Autowired
    private TmAgencyUserRelationDao agencyUserRelationDao;
    @Autowired
    private AgencyService agencyService;

    @Autowired
    private ImService imService;

    /**
     * 登录/注册
     *
     * @param loginVo 登录请求实体
     */
    @ApiOperation(value = "登录/注册")
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    public Result userLogin(@RequestBody @ApiParam(name = "登录请求实体", value = "传入json格式", required = true) LoginVo loginVo) {

        // isNoneBlank is false if any of wxCode, iv, rawData or encryptedData is null, empty or
        // whitespace, so one missing field rejects the request before any WeChat call is made.
        if (!StringUtils.isNoneBlank(loginVo.getWxCode(), loginVo.getIv(), loginVo.getRawData(), loginVo.getEncryptedData())) {
            throw new CommonBaseException(ResultCodeEnum.D017);
        }

        //通过微信临时登录凭证获取sessionKey和openid
        Map<String, Object> wxResult = WxOpUtils.tryLoginWx(loginVo.getWxCode(), agencyWxAppId, agencyWxAppSecret);

        // The session key from the code exchange serves both as the salt of the signature check
        // and as the key for decrypting the profile below.
        String wxSessionKey = (String) wxResult.get("session_key");
        String wxOpenId = (String) wxResult.get("openid");

        //签名校验
        String encryptSignature = DigestUtils.sha1Hex(loginVo.getRawData() + wxSessionKey);
        // The expected signature is the SHA-1 hex of rawData followed by the session key. A null
        // or differing client signature makes StringUtils.equals false, which rejects the login.
        if (!StringUtils.equals(encryptSignature, loginVo.getSignature())) {
            log.error("微信返回的签名:{} , 本地加密的密文:{}", loginVo.getSignature(), encryptSignature);
            throw new CommonBaseException(ResultCodeEnum.D101, "签名不一致");
        }

        JSONObject resultJson = new JSONObject();
        WxUserInfoDto wxUserInfoDto = null;
        //解密数据
        try {
            // Any exception raised in this block, including the CommonBaseException thrown for
            // null results, is caught below and rethrown as a plain D101. As a result the specific
            // messages inside the block do not reach the caller.
            resultJson = WXCore.decrypt(wxOpenId, loginVo.getEncryptedData(), wxSessionKey, loginVo.getIv());
            System.out.println("---------------------------------------------------------");
            System.out.println(resultJson);
            System.out.println("---------------------------------------------------------");
            log.info("微信返回的敏感数据json={}", resultJson.toJSONString());

            if (null == resultJson) {
                throw new CommonBaseException(ResultCodeEnum.D101, "微信敏感数据Json解析失败");
            }

            // The decrypted JSON is serialized to a string and parsed again to bind its fields
            // onto WxUserInfoDto.
            wxUserInfoDto = JSONObject.parseObject(resultJson.toJSONString(), WxUserInfoDto.class);
            System.out.println("---------------------------------------------------------");
            System.out.println(wxUserInfoDto);
            System.out.println("---------------------------------------------------------");
            if (null == wxUserInfoDto) {
                throw new CommonBaseException(ResultCodeEnum.D101, "转换微信敏感数据dto失败");
            }
            log.info("解析出来的敏感数据为:{}", wxUserInfoDto.toString());
        } catch (Exception e) {
            log.error("解密微信返回的敏感数据出现异常:{}", e);
            throw new CommonBaseException(ResultCodeEnum.D101);
        }

        // The broker is found by the openid inside the decrypted profile. The openid from the code
        // exchange is the one stored on the broker and put into the token.
        TmAgency dbAgency = agencyService.getAgencyByWxOpenId(wxUserInfoDto.getOpenId());

        // Both a missing broker and an enable value other than 1 end the login with D029, so only
        // enabled brokers receive a token.
        if (null == dbAgency || 1 != dbAgency.getEnable()) {
            throw new CommonBaseException(ResultCodeEnum.D029);
        } else {
            //更新微信openid
            if (StringUtils.isBlank(dbAgency.getWxOpenId())) {
                // This update runs only when the stored openid is blank, so an existing openid is
                // never overwritten. The update matches agency_user_id and appends "limit 1", so
                // it changes at most one row. A count other than 1 is logged and the login still
                // continues.
                UpdateWrapper<TmAgency> updateWrapper = new UpdateWrapper<>();
                updateWrapper.eq("agency_user_id", dbAgency.getAgencyUserId());
                updateWrapper.last("limit 1");
                dbAgency.setLastModifyDatetime(new Date());
                dbAgency.setWxOpenId(wxOpenId);
                int update = tmAgencyDao.update(dbAgency, updateWrapper);
                if (update != 1) {
                    log.error("更新经纪人:{}的微信openid失败", dbAgency.getAgencyUserId());
                }
            }
            // The IM account is keyed by agencyUserId and created on first login with the broker's
            // name and avatar, so later logins find it and skip creation.
            ImUser imUser = imService.getUserById(dbAgency.getAgencyUserId());
            if (null == imUser) {
                log.info("经纪人未创建im用户，新建im用户");
                imService.addImUser(dbAgency.getAgencyUserId(), dbAgency.getName(), dbAgency.getAvatar());
            }
            // The token is built from agencyId rather than agencyUserId, together with the name
            // and the code-exchange openid. The response JSON carries the broker record under
            // "agency" and the token under "token".
            String newToken = TokenUtils.genTokenAndCache(dbAgency.getAgencyId(), dbAgency.getName(), wxOpenId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("agency", dbAgency);
            jsonObject.put("token", newToken);
            return Result.success(jsonObject);
        }
    }

    /**
     * 根据经纪人ID拉取经纪人详情
     */
    @ApiOperation(value = "根据经纪人ID拉取经纪人详情")
    @ApiImplicitParam(name = "agency_user_id", value = "经纪人唯一标识ID(32位)", paramType = "query", required = true, dataType = "String")
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    @ResponseBody
    public Result getAgencyById(HttpServletRequest req) {
        String agencyUserId = req.getParameter("agency_user_id");

        // A missing broker yields success with a null payload. Only an existing record whose
        // enable is not 1 returns the failure message.
        TmAgency tmAgency = tmAgencyDao.selectTmAgencyById(agencyUserId);
        if (null != tmAgency && 1 != tmAgency.getEnable()) {
            return Result.failure("经纪人已被删除");
        }
        return Result.success(tmAgency);
    }

    /**
     * 根据经纪人ID和客源ID拉取客源详情
     */
    @ApiOperation(value = "根据经纪人ID和客源ID拉取客源详情")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "agency_user_id", value = "经纪人唯一标识ID(32位)", paramType = "query", required = true, dataType = "String"),
            @ApiImplicitParam(name = "user_id", value = "客源用户唯一标识ID(32位)", paramType = "query", required = true, dataType = "String")
    })
    @RequestMapping(value = "/customer/detail", method = RequestMethod.GET)
    @ResponseBody
    public Result getAgencyCustomer(HttpServletRequest req) {
        String agencyUserId = req.getParameter("agency_user_id");
        String userId = req.getParameter("user_id");

        // Both IDs are required and are trimmed before the lookup, so surrounding whitespace in
        // the query string does not affect the match.
        if (!StringUtils.isNoneBlank(agencyUserId, userId)) {
            throw new CommonBaseException(ResultCodeEnum.D017);
        }

        TmAgencyUserRelation agencyUserRelation = agencyUserRelationDao.getAgencyUserDetail(agencyUserId.trim(), userId.trim());

        return Result.success(agencyUserRelation);
    }

    @ApiOperation(value = "经纪人添加客源")
    @RequestMapping(value = "/add/customer", method = RequestMethod.POST)
    @ResponseBody
    public Result addAgencyCustomer(@RequestBody @ApiParam(name = "经纪人下的客源对象", value = "传入json格式", required = true) TmAgencyUserRelation agencyUserRelation) {
        int result;
        if (null != agencyUserRelation) {
            // Every new relation is stored as valid, whatever is_valid the body carried. The call
            // reports success only when exactly one row was inserted.
            agencyUserRelation.setIsValid(1);
            result = agencyUserRelationDao.insert(agencyUserRelation);

            return result == 1 ? Result.success("新增客源成功") : Result.failure("新增客源失败");
        }

        return Result.failure("新增客源失败");
    }

    @ApiOperation(value = "经纪人修改客源信息")
    @PostMapping("/update/customer")
    @ResponseBody
    public Result updateAgencyCustomer(@RequestBody @ApiParam(name = "经纪人下的客源对象", value = "传入json格式", required = true) TmAgencyUserRelation agencyUserRelation) {

        // user_id and agency_user_id form the key pair that the wrapper below matches, so both
        // must be present.
        if (null == agencyUserRelation || !StringUtils.isNoneBlank(agencyUserRelation.getUserId(), agencyUserRelation.getAgencyUserId())) {
            throw new CommonBaseException(ResultCodeEnum.D017,"经纪人id和用户id都不能为空");
        }

        QueryWrapper<TmAgencyUserRelation> userRelationQueryWrapper = new QueryWrapper<>();
        userRelationQueryWrapper.eq("agency_user_id",agencyUserRelation.getAgencyUserId());
        userRelationQueryWrapper.eq("user_id",agencyUserRelation.getUserId());
        // last() appends raw SQL to both the existence select and the later update, which limits
        // each of them to one row even if the pair occurs more than once.
        userRelationQueryWrapper.last("limit 1");
        TmAgencyUserRelation dbAgencyRelation = agencyUserRelationDao.selectOne(userRelationQueryWrapper);

        if(null == dbAgencyRelation){
            throw new CommonBaseException(ResultCodeEnum.D017,"该经纪人下无此客户");
        }

        // The request body itself is the update entity, so the fields it carries are written to
        // the matched row, with last_modify_datetime set to now.
        agencyUserRelation.setLastModifyDatetime(new Date());
        int updateCount = agencyUserRelationDao.update(agencyUserRelation, userRelationQueryWrapper);

        // Zero rows updated after a successful existence check is reported as D101 instead of a
        // success.
        if (updateCount != 1) {
            throw new CommonBaseException(ResultCodeEnum.D101,"修改经纪人下客户失败");
        }

        return Result.success("修改客源成功") ;
    }

    @ApiOperation(value = "经纪人删除客源信息")
    @PostMapping("/delete/customer")
    @ResponseBody
    public Result deleteAgencyCustomer(@RequestBody @ApiParam(name = "经纪人下的客源对象", value = "传入json格式", required = true) TmAgencyUserRelation agencyUserRelation) {

        if (null == agencyUserRelation || !StringUtils.isNoneBlank(agencyUserRelation.getUserId(), agencyUserRelation.getAgencyUserId())) {
            throw new CommonBaseException(ResultCodeEnum.D017,"经纪人id和用户id都不能为空");
        }

        QueryWrapper<TmAgencyUserRelation> userRelationQueryWrapper = new QueryWrapper<>();
        userRelationQueryWrapper.eq("agency_user_id",agencyUserRelation.getAgencyUserId());
        userRelationQueryWrapper.eq("user_id",agencyUserRelation.getUserId());
        userRelationQueryWrapper.last("limit 1");
        TmAgencyUserRelation dbAgencyRelation = agencyUserRelationDao.selectOne(userRelationQueryWrapper);

        if(null == dbAgencyRelation){
            throw new CommonBaseException(ResultCodeEnum.D017,"该经纪人下无此客户");
        }

        agencyUserRelation.setLastModifyDatetime(new Date());
        // Deletion is soft: is_valid is set to 0 on the matched row, so the list and search
        // endpoints, which filter on is_valid = 1, stop returning it.
        agencyUserRelation.setIsValid(0);
        int updateCount = agencyUserRelationDao.update(agencyUserRelation, userRelationQueryWrapper);

        if (updateCount != 1) {
            throw new CommonBaseException(ResultCodeEnum.D101,"删除经纪人下客户失败");
        }

        return Result.success("删除客源成功") ;
    }

    /**
     * 拉取经纪人下面的所有客源列表
     */
    @ApiOperation(value = "拉取经纪人下面的所有客源列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "agency_user_id", value = "经纪人唯一标识ID(32位)", paramType = "query", required = true, dataType = "String"),
            @ApiImplicitParam(name = "user_wish", value = "客源用户购房意愿", paramType = "query", required = true, dataType = "String"),
            @ApiImplicitParam(name = "user_name", value = "客源用户名", paramType = "query", required = true, dataType = "String"),
            @ApiImplicitParam(name = "purpose", value = "客源购房目的", paramType = "query", required = true, dataType = "String"),
            @ApiImplicitParam(name = "page_num", value = "当前页码", paramType = "query", required = true, dataType = "Integer"),
            @ApiImplicitParam(name = "page_size", value = "每页大小", paramType = "query", required = true, dataType = "Integer")
    })
    @GetMapping("/customer/list")
    @ResponseBody
    public Result getAgencyUserList(HttpServletRequest req) {
        String agencyUserId = req.getParameter("agency_user_id");
        // A null user_wish result leaves the user_wish filter off, so all wishes are listed.
        Integer userWish = DataUtils.getIntegerWithDefault(req.getParameter("user_wish"), false);
        String purpose = req.getParameter("purpose");
        String userName = req.getParameter("user_name");
        // order is read even though it is not declared in the Swagger parameters. Only the exact
        // value "time" changes the sort.
        String order = req.getParameter("order");

        int pageNum = DataUtils.getInteger(req.getParameter("page_num"));
        int pageSize = DataUtils.getInteger(req.getParameter("page_size"));

        log.info("上送的当前页码:{}，每页大小:{}", pageNum, pageSize);

        // A page size of 0 is replaced by 10. For example, page_num=2 with page_size=0 becomes
        // Page(2, 10) and returns rows 11–20.
        if (pageSize == 0) {
            pageSize = 10;
        }

        if (StringUtils.isBlank(agencyUserId)) {
            throw new CommonBaseException(ResultCodeEnum.D017);
        }

        Page<TmAgencyUserRelation> page = new Page<>(pageNum, pageSize);
        QueryWrapper<TmAgencyUserRelation> queryWrapper = new QueryWrapper<>();

        //按时间排序
        if (StringUtils.isNotBlank(order) && "time".equals(order)) {
            // Sort clauses apply in call order. With order=time the query sorts by
            // last_modify_datetime desc and then create_time desc; otherwise it sorts by
            // create_time desc alone.
            queryWrapper.orderByDesc("last_modify_datetime");
        }

        queryWrapper.eq("agency_user_id", agencyUserId);
        queryWrapper.eq("is_valid", 1);
        if (null != userWish) {
            queryWrapper.eq("user_wish", userWish);
        }

        // purpose must match exactly, while user_name below is a MyBatis-Plus LIKE that matches
        // the value anywhere in the name.
        if (StringUtils.isNoneBlank(purpose)) {
            queryWrapper.eq("purpose", purpose);
        }

        if (StringUtils.isNoneBlank(userName)) {
            queryWrapper.like("user_name", userName);
        }

        queryWrapper.orderByDesc("create_time");

        // selectPage fills in the total and the page count alongside the records. assembleResult
        // packs the total, the number of pages, the current page and the records into the
        // response.
        IPage<TmAgencyUserRelation> iPage = agencyUserRelationDao.selectPage(page, queryWrapper);

        return Result.success(DataUtils.assembleResult(iPage.getTotal(), iPage.getPages(), iPage.getCurrent(),
                iPage.getRecords()));
    }

    /**
     * 客源搜索
     */
    @ApiOperation(value = "客源搜索")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "agency_user_id", value = "经纪人唯一标识ID(32位)", paramType = "query", required = true, dataType = "String"),
            @ApiImplicitParam(name = "user_name", value = "客源用户名", paramType = "query", required = true, dataType = "String"),
            @ApiImplicitParam(name = "page_num", value = "当前页码", paramType = "query", required = true, dataType = "Integer"),
            @ApiImplicitParam(name = "page_size", value = "每页大小", paramType = "query", required = true, dataType = "Integer")
    })
    @GetMapping("/customer/query")
    @ResponseBody
    public Result getCustomerByName(HttpServletRequest req) {
        String agencyUserId = req.getParameter("agency_user_id");
        String userName = req.getParameter("user_name");

        int pageNum = DataUtils.getInteger(req.getParameter("page_num"));
        int pageSize = DataUtils.getInteger(req.getParameter("page_size"));

        if (pageSize == 0) {
            pageSize = 10;
        }

        // Unlike the list endpoint, this search requires a user name. Its results are always
        // sorted by create_time desc and restricted to valid relations.
        if (!StringUtils.isNoneBlank(agencyUserId, userName)) {
            throw new CommonBaseException(ResultCodeEnum.D017);
        }

        Page<TmAgencyUserRelation> page = new Page<>(pageNum, pageSize);
        QueryWrapper<TmAgencyUserRelation> queryWrapper = new QueryWrapper<>();
        queryWrapper.orderByDesc("create_time");
        queryWrapper.eq("agency_user_Id", agencyUserId);
        queryWrapper.eq("is_valid", 1);

        if (StringUtils.isNoneBlank(userName)) {
            queryWrapper.like(true, "user_name", userName);
        }

        IPage<TmAgencyUserRelation> iPage = agencyUserRelationDao.selectPage(page, queryWrapper);

        return Result.success(DataUtils.assembleResult(iPage.getTotal(), iPage.getPages(), iPage.getCurrent(),
                iPage.getRecords()));
    }


    /**
     * 根据房源id拉取相关的经纪人列表
     */
    @ApiOperation(value = "根据房源id拉取相关的经纪人列表")
    @ApiImplicitParam(name = "house_id", value = "房源唯一标识ID(32位)", paramType = "query", required = true, dataType = "String")
    @RequestMapping(value = "/house/list", method = RequestMethod.GET)
    @ResponseBody
    public Result getAgencyByHouseId(HttpServletRequest req) {
        String houseId = req.getParameter("house_id");
        // house_id is passed to selectTmAgencyByHouseId without validation, and the resulting list
        // is returned as it is.
        List<TmAgency> tmAgencyList = tmAgencyDao.selectTmAgencyByHouseId(houseId);
        return Result.success(tmAgencyList);
    }
}
