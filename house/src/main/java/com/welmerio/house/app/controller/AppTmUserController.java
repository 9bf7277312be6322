/*
 * Spring MVC controller under /app/user for the mini-program client: WeChat login and
 * registration, user edits and soft deletion, house follow and unfollow, read and share histories,
 * and delegating a user to an agency. Login is the one multi-step flow. It exchanges the client's
 * code for a session key and openid, checks the raw-data signature, decrypts the profile, finds or
 * creates the user and its IM account, then issues a token. The other handlers read request
 * parameters or a JSON body, call one or two DAOs or UserService, and treat a DAO row count of
 * exactly 1 as success. Follow relations are toggled through a status flag instead of being
 * removed, and users are disabled through their enable flag.
 */
package com.welmerio.house.app.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.welmerio.house.auth.utils.TokenUtils;
import com.welmerio.house.auth.utils.aes.WXCore;
import com.welmerio.house.biz.dao.TmAgencyDao;
import com.welmerio.house.biz.dao.TmHouseShareHistoryDao;
import com.welmerio.house.biz.dao.TmReadHistoryDao;
import com.welmerio.house.biz.dao.TmUserDao;
import com.welmerio.house.biz.dao.TmUserHouseRelationDao;
import com.welmerio.house.biz.model.LoginVo;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.TmAgency;
import com.welmerio.house.biz.model.TmHouse;
import com.welmerio.house.biz.model.TmHouseShareHistory;
import com.welmerio.house.biz.model.TmReadHistory;
import com.welmerio.house.biz.model.TmUser;
import com.welmerio.house.biz.model.TmUserHouseRelation;
import com.welmerio.house.biz.model.dto.WxUserInfoDto;
import com.welmerio.house.common.enums.HouseFocusStatusEnum;
import com.welmerio.house.common.enums.IdStarterEnum;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.service.UserService;
import com.welmerio.house.common.utils.UUidGenerator;
import com.welmerio.house.common.utils.WxOpUtils;
import com.welmerio.house.im.entity.ImUser;
import com.welmerio.house.im.service.ImService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(description = "用户相关接口")
@Controller
@RequestMapping("/app/user")
public class AppTmUserController {

    private static final Logger log = LogManager.getLogger(AppTmUserController.class);


    /**
     * WeChat app credentials read from configuration; login uses them to exchange the client's
     * code in WxOpUtils.tryLoginWx.
     */
    @Value("${user.wx.app.id}")
    private String userWxAppId;

    @Value("${user.wx.app.secret}")
    private String userWxAppSecret;

    @Autowired
    private TmUserDao tmUserDao;

    @Autowired
    private TmAgencyDao tmAgencyDao;

    @Autowired
    private TmUserHouseRelationDao tmUserHouseRelationDao;

    @Autowired
    private TmReadHistoryDao tmReadHistoryDao;

    @Autowired
    private TmHouseShareHistoryDao houseShareHistoryDao;

    @Autowired
    private UserService userService;

    @Autowired
    private ImService imService;

    @ApiOperation("登录/注册")
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    public Result userLogin(@RequestBody @ApiParam(name = "登录请求实体", value = "传入json格式", required = true) LoginVo loginVo) {
        // Code, iv, rawData and encryptedData must all be non-blank, else D017; signature is not
        // checked here, so a missing one fails later at the signature comparison with D101.
        if (!StringUtils.isNoneBlank(loginVo.getWxCode(), loginVo.getIv(), loginVo.getRawData(), loginVo.getEncryptedData())) {
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        // Exchanges the one-time code using this app's id and secret; the returned map supplies
        // the session key, used both to verify the signature and to decrypt, and the openid that
        // identifies the user.
        Map<String, Object> wxResult = WxOpUtils.tryLoginWx(loginVo.getWxCode(), userWxAppId, userWxAppSecret);
        String wxSessionKey = (String) wxResult.get("session_key");
        String wxOpenId = (String) wxResult.get("openid");
        //验证用户信息完整性
        String encryptSignature = DigestUtils.sha1Hex(loginVo.getRawData() + wxSessionKey);
        // The expected signature is the SHA-1 hex of rawData followed directly by the session key;
        // any difference, including a null signature, logs both values and rejects with D101.
        if (!StringUtils.equals(encryptSignature, loginVo.getSignature())) {
            log.error("微信返回的签名:{} , 本地加密的密文:{}", loginVo.getSignature(), encryptSignature);
            throw new CommonBaseException(ResultCodeEnum.D101, "签名不一致");
        }
        // The empty object is replaced by the decrypt result on the first line of the try block.
        JSONObject resultJson = new JSONObject();
        WxUserInfoDto wxUserInfoDto = null;
        try {
            // Decrypts encryptedData with the session key and iv; the openid is passed along to
            // WXCore.decrypt as well.
            resultJson = WXCore.decrypt(wxOpenId, loginVo.getEncryptedData(), wxSessionKey, loginVo.getIv());
            System.out.println("---------------------------------------------------------");
            System.out.println(resultJson);
            System.out.println("---------------------------------------------------------");
            //获取敏感数据
            log.info("微信返回的敏感数据json={}", resultJson.toJSONString());
            if (null == resultJson) {
                throw new CommonBaseException(ResultCodeEnum.D101, "微信敏感数据Json解析失败");
            }
            // Serialises the decrypted JSON back to text and parses it into WxUserInfoDto, which
            // supplies the nickname and avatar for a new user.
            wxUserInfoDto = JSONObject.parseObject(resultJson.toJSONString(), WxUserInfoDto.class);
            System.out.println("---------------------------------------------------------");
            System.out.println(wxUserInfoDto);
            System.out.println("---------------------------------------------------------");
            if (null == wxUserInfoDto) {
                throw new CommonBaseException(ResultCodeEnum.D101, "转换微信敏感数据dto失败");
            }
            log.info("解析出来的敏感数据为:{}", wxUserInfoDto.toString());
        } catch (Exception e) {
            // Any exception in the block, including the two CommonBaseExceptions thrown above, is
            // caught here and replaced by a plain D101, so callers see only that decryption
            // failed.
            log.error("解密微信返回的敏感数据出现异常:{}", e);
            throw new CommonBaseException(ResultCodeEnum.D101);
        }
        //新增用户
        QueryWrapper<TmUser> userWrapper = new QueryWrapper<>();
        // Only enabled rows match, so a user disabled through /delete is not found and goes
        // through addNewUser again on the next login; limit 1 keeps selectOne to at most one row.
        userWrapper.eq("wx_open_id", wxOpenId).eq("enable", 1).last("limit 1");
        TmUser dbUser = tmUserDao.selectOne(userWrapper);
        if (null == dbUser) {
            // A new user gets the openid plus the nickname and avatar from the decrypted profile,
            // with an empty string as the first argument; a null return aborts with D009.
            dbUser = userService.addNewUser("", wxOpenId, wxUserInfoDto.getNickName(), wxUserInfoDto.getAvatarUrl());
            log.info("新插入的用户id={}", null != dbUser ? dbUser.getUserId() : "");
            if (dbUser == null) {
                log.info("新增用户失败");
                throw new CommonBaseException(ResultCodeEnum.D009);
            }
        } else {
            // An existing user whose stored openid is non-blank and differs from the one WeChat
            // returned is rejected with D045.
            if (StringUtils.isNotBlank(dbUser.getWxOpenId()) && !StringUtils.equals(dbUser.getWxOpenId(), wxOpenId)) {
                log.info("openId，上送:{}，数据库存:{}不一致", wxOpenId, dbUser.getWxOpenId());
                throw new CommonBaseException(ResultCodeEnum.D045);
            }
        }
        //查询是否存在im用户
        ImUser imUser = imService.getUserById(dbUser.getUserId());
        if (null == imUser) {
            log.info("经纪人未创建im用户，新建im用户");
            imService.addImUser(dbUser.getUserId(), dbUser.getName(), dbUser.getAvatar());
        }
        //生成Token并缓存
        String newToken = TokenUtils.genTokenAndCache(dbUser.getUserId(), dbUser.getName(), wxOpenId);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user", dbUser);
        jsonObject.put("token", newToken);
        return Result.success(jsonObject);
    }

    @ApiOperation("修改用户")
    @PostMapping("/update")
    @ResponseBody
    public Result update(@RequestBody @ApiParam(name = "门店对象", value = "传入json格式", required = true) TmUser tmUser) {
        // Only a userId is required; the rest of the body goes as-is to the DAO update, and
        // success means exactly one row was reported changed.
        if (null == tmUser || null == tmUser.getUserId()) {
            //参数错误
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        int result = tmUserDao.update(tmUser);
        if (result == 1) {
            return Result.success("修改用户成功");
        } else {
            return Result.failure("修改用户失败");
        }
    }

    @ApiOperation("删除用户")
    @PostMapping("/delete")
    @ResponseBody
    public Result delete(@RequestBody @ApiParam(name = "门店对象", value = "传入json格式", required = true) TmUser tmUser) {
        if (null == tmUser || null == tmUser.getUserId()) {
            //参数错误
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        // Soft delete: the row for the body's userId gets enable set to 0 through the same update
        // path as /update, which removes it from login's lookup.
        tmUser.setEnable(0);
        int result = tmUserDao.update(tmUser);
        if (result == 1) {
            return Result.success("修改用户成功");
        } else {
            return Result.failure("修改用户失败");
        }
    }

    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    @ResponseBody
    public Result getUserDetail(HttpServletRequest req) {
        // user_id is passed straight through without a blank check, and the handler returns
        // success with whatever selectTmUsers yields.
        String userId = req.getParameter("user_id");
        TmUser tmUser = tmUserDao.selectTmUsers(userId);
        return Result.success(tmUser);
    }

    @RequestMapping(value = "/getByPhone", method = RequestMethod.GET)
    @ResponseBody
    public Result getUserDetailByPhone(HttpServletRequest req) {
        String phoneNum = req.getParameter("phone_num");
        QueryWrapper<TmUser> queryWrapper = new QueryWrapper<>();
        // Matches on phone alone, with no enable filter and no limit, unlike the login lookup.
        queryWrapper.eq("phone", phoneNum);
        TmUser tmUser = tmUserDao.selectOne(queryWrapper);
        return Result.success(tmUser);
    }

    @RequestMapping(value = "/focus/house", method = RequestMethod.GET)
    @ResponseBody
    public Result getFocusHouse(@RequestParam(name = "user_id") String userId) {
        // Returns the houses whose relation to the user carries the VALID focus status; unfollowed
        // relations stay stored but are excluded here.
        List<TmHouse> houseList = tmUserHouseRelationDao.getUserHouseByUserId(userId, HouseFocusStatusEnum.VALID.getStatus());
        return Result.success("获取成功", houseList);
    }

    @RequestMapping(value = "/focus", method = RequestMethod.GET)
    @ResponseBody
    public Result<String> getOneFocus(HttpServletRequest req) {
        String userId = req.getParameter("user_id");
        String houseId = req.getParameter("house_id");
        TmUserHouseRelation tmUserHouseRelation = tmUserHouseRelationDao.checkWhetherFocusById(userId, houseId);
        // With no relation row the status defaults to INVALID; otherwise the stored flag is
        // returned as data. Example: no row gives INVALID and the text 未关注此房源, while a row whose
        // flag equals VALID gives 已关注此房源.
        int result = HouseFocusStatusEnum.INVALID.getStatus();
        if (null != tmUserHouseRelation) {
            result = tmUserHouseRelation.getIsValid();
        }
        String resDesc = "";
        if (result == HouseFocusStatusEnum.VALID.getStatus()) {
            resDesc = "已关注此房源";
        } else {
            resDesc = "未关注此房源";
        }
        return Result.success(resDesc, result);
    }

    @RequestMapping(value = "/focus/house/add", method = RequestMethod.POST)
    @ResponseBody
    public Result addFocusHouse(@RequestBody TmUserHouseRelation tmUserHouseRelation) {
        if (null == tmUserHouseRelation) {
            return Result.failure("添加失败");
        }
        int result = -1;
        // Three cases: a valid relation returns success with no write, an invalid one is flipped
        // back to VALID and the row is updated, and no row inserts the request body as sent, so
        // the body's own status flag is stored.
        TmUserHouseRelation dbHouseRelation = tmUserHouseRelationDao.checkWhetherFocusById(tmUserHouseRelation.getUserId(), tmUserHouseRelation.getHouseId());
        if (null != dbHouseRelation) {
            if (HouseFocusStatusEnum.isValid(dbHouseRelation.getIsValid())) {
                //此房源已经被当前用户关注，无需重复关注
                log.info("已经关注房源，无需重复关注");
                return Result.success("已经关注房源，无需重复关注");
            } else {
                //此操作为取消关注改为关注,需修改关注表
                dbHouseRelation.setIsValid(HouseFocusStatusEnum.VALID.getStatus());
                result = tmUserHouseRelationDao.update(dbHouseRelation);
            }
        } else {
            result = tmUserHouseRelationDao.insert(tmUserHouseRelation);
        }
        // result starts at -1 and every write branch sets it, so only a DAO count of exactly 1
        // reports success.
        return result == 1 ? Result.success("添加成功") : Result.failure("添加失败");
    }

    @RequestMapping(value = "/focus/house/delete", method = RequestMethod.GET)
    @ResponseBody
    public Result deleteFocusHouse(HttpServletRequest request) {
        String userId = request.getParameter("user_id");
        String houseId = request.getParameter("house_id");
        //改变为非关注
        TmUserHouseRelation tmUserHouseRelation = tmUserHouseRelationDao.checkWhetherFocusById(userId, houseId);
        if (null == tmUserHouseRelation) {
            return Result.failure("取消关注失败");
        }
        tmUserHouseRelation.setIsValid(HouseFocusStatusEnum.INVALID.getStatus());
        int result = tmUserHouseRelationDao.update(tmUserHouseRelation);
        return result == 1 ? Result.success("取消关注成功") : Result.failure("取消关注失败");
    }

    @RequestMapping(value = "/read/house/add", method = RequestMethod.POST)
    @ResponseBody
    public Result addHouseReadHistory(@RequestBody TmReadHistory tmReadHistory) {
        if (null == tmReadHistory) {
            return Result.success("添加浏览记录失败");
        }
        // A fresh id with the HISTORY starter overwrites any id in the body and is returned, so
        // the client can pass it as id to /house/history/increase.
        String historyId = UUidGenerator.generatorUuid(IdStarterEnum.HISTORY.getStarter());
        tmReadHistory.setId(historyId);
        int result = tmReadHistoryDao.insert(tmReadHistory);
        return result == 1 ? Result.success((Object) historyId) : Result.failure("添加城市失败");
    }

    @RequestMapping(value = "/house/read/history", method = RequestMethod.POST)
    @ResponseBody
    public Result getHouseHistory(HttpServletRequest req) {
        String userId = req.getParameter("user_id");
        req.getParameter("page_size");
        req.getParameter("curr_page");
        if (StringUtils.isNotBlank(userId)) {
            // userId is trimmed before the lookup; a blank or missing one returns failure without
            // touching the DAO.
            List<TmHouse> houseList = tmReadHistoryDao.getHouseHistoryByUserId(userId.trim());
            return Result.success(houseList);
        } else {
            return Result.failure("查询不到用户浏览历史");
        }
    }

    @RequestMapping(value = "/delegation", method = RequestMethod.GET)
    @ResponseBody
    public Result addAgencyCustomer(@RequestParam(name = "user_id") String userId,
                                    @RequestParam(name = "agency_user_id") String agencyUserId) {
        TmUser tmUser = tmUserDao.selectTmUsers(userId);
        TmAgency tmAgency = tmAgencyDao.selectTmAgencyById(agencyUserId);
        // Both the user and the agency must exist before anything is written.
        if (null == tmUser || null == tmAgency) {
            return Result.failure("用户或者经纪人数据缺失");
        }
        // An existing delegation returns success before addUserToAgency is called, so a repeated
        // request writes nothing; both success paths return the user's phone.
        if (userService.checkHadDelegated(userId, agencyUserId)) {
            return Result.success("此用户已经委托过，无需重复委托", tmUser.getPhone());
        }
        int result = userService.addUserToAgency(tmAgency, tmUser);
        return result == 1 ? Result.success("委托受理成功", tmUser.getPhone()) : Result.failure("委托受理失败");
    }

    @RequestMapping(value = "/house/history/increase", method = RequestMethod.POST)
    @ResponseBody
    public Result increaseHouseReadTimes(HttpServletRequest req) {
        String historyId = req.getParameter("id");
        if (StringUtils.isNotBlank(historyId)) {
            // Increments the read counter of the history row created by /read/house/add; the id is
            // trimmed, and a blank one fails without a DAO call.
            int result = tmReadHistoryDao.increaseReadTimesById(historyId.trim());
            return result == 1 ? Result.success("更新浏览次数成功") : Result.failure("更新浏览次数失败");
        } else {
            return Result.failure("更新浏览次数失败");
        }
    }

    @RequestMapping(value = "/house/share/add", method = RequestMethod.POST)
    @ResponseBody
    public Result addHouseShare(@RequestBody TmHouseShareHistory houseShareHistory) {
        if (null == houseShareHistory) {
            return Result.failure("新增分享记录失败");
        }
        // Share records use the same HISTORY id starter as read history; the generated id replaces
        // any id in the body and is returned on success.
        String historyId = UUidGenerator.generatorUuid(IdStarterEnum.HISTORY.getStarter());
        houseShareHistory.setId(historyId);
        int result = houseShareHistoryDao.insert(houseShareHistory);
        return result == 1 ? Result.success((Object) historyId) : Result.failure("新增分享记录失败");
    }

    @RequestMapping(value = "/house/share/list", method = RequestMethod.GET)
    @ResponseBody
    public Result getHouseShareList(HttpServletRequest req) {
        String userId = req.getParameter("user_id");
        String saleType = req.getParameter("sale_type");
        if (StringUtils.isNotBlank(userId)) {
            // sale_type is trimmed with StringUtils.trim, which keeps a missing value as null;
            // userId is passed untrimmed, unlike the read-history lookup.
            List<TmHouse> houseList = houseShareHistoryDao.getHouseHistoryByType(userId, StringUtils.trim(saleType));
            return Result.success(houseList);
        } else {
            return Result.failure("新增分享记录失败");
        }
    }

}
