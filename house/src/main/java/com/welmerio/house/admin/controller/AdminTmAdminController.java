/*
 * Serves the back-office admin account endpoints: dashboard counts, a paged admin list, and
 * registration, SMS code, login, password change and logout, which are forwarded as JSON to the
 * SSO service at kankanHost. Each SSO reply is read by one of the parseResult overloads, which
 * turns its code, msg and data fields into a Result. The register/login overload also makes sure a
 * local TmAdmin row exists for the phone number and attaches that row to the reply. changeRole
 * edits local admin fields and, when the type changes, first disables the old admin-role link and
 * then adds the link for the new type. Access rules come from Shiro annotations and ShiroUtils,
 * and MyBatis-Plus wrappers build most queries.
 */
package com.welmerio.house.admin.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.welmerio.house.auth.utils.ShiroUtils;
import com.welmerio.house.biz.dao.SysAdminRoleDao;
import com.welmerio.house.biz.dao.SysRoleDao;
import com.welmerio.house.biz.dao.TmAdminDao;
import com.welmerio.house.biz.dao.TmAgencyDao;
import com.welmerio.house.biz.dao.TmHouseDao;
import com.welmerio.house.biz.dao.custom.MyTmAdminDao;
import com.welmerio.house.biz.model.Result;
import com.welmerio.house.biz.model.SysAdminRole;
import com.welmerio.house.biz.model.SysRole;
import com.welmerio.house.biz.model.TmAdmin;
import com.welmerio.house.biz.vo.request.AdminRegisterVo;
import com.welmerio.house.biz.vo.response.TmAdminVo;
import com.welmerio.house.common.enums.AdminTypeEnum;
import com.welmerio.house.common.enums.IdStarterEnum;
import com.welmerio.house.common.enums.MsgCodeTypeEnum;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.utils.Base64Converter;
import com.welmerio.house.common.utils.DataUtils;
import com.welmerio.house.common.utils.HttpClientUtil;
import com.welmerio.house.common.utils.JsonUtils;
import com.welmerio.house.common.utils.UUidGenerator;
import com.welmerio.house.utils.UserDeptUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.shiro.authz.annotation.Logical;
import org.apache.shiro.authz.annotation.RequiresRoles;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description 管理员管理
 */
@Api(description = "管理后台-管理员接口")
@Controller
@RequestMapping(value = "/admin")
public class AdminTmAdminController {

    private static final Logger log = LogManager.getLogger(AdminTmAdminController.class);



    /**
     * Base URL of the SSO service; each remote call in this controller appends an
     * /api/sso/user/... path to it.
     */
    @Value("${4dkankan.host}")
    private String kankanHost;

    @Autowired
    private TmAdminDao tmAdminDao;

    @Autowired
    private TmHouseDao tmHouseDao;

    @Autowired
    private TmAgencyDao tmAgencyDao;

    @Autowired
    private SysRoleDao sysRoleDao;

    @Autowired
    private SysAdminRoleDao sysAdminRoleDao;

    /**
     * Used only by getAdminList, where it widens the caller's department into that department plus
     * its sub-departments.
     */
    @Autowired
    private UserDeptUtils userDeptUtils;

    /**
     * Runs the paged list query; the wrapper handed to it names columns with the admin. prefix,
     * such as admin.dept_id and admin.create_time.
     */
    @Autowired
    private MyTmAdminDao myTmAdminDao;

    /**
     * @Description 统计首页的房源、经纪人和场景数量
     */
    @ApiOperation("获取首页数据")
    @GetMapping("/home")
    @ResponseBody
    @RequiresRoles(value = {"super_admin", "normal_admin", "sub_normal_admin"}, logical = Logical.OR)
    public Result home(HttpServletRequest request){
         // The current admin comes from the Shiro session; null means nobody is logged in, which
         // is reported as D101 with a login prompt.
         TmAdmin user = ShiroUtils.getAdmin();
        if (user == null) {
            log.error("用户未登录，登录");
            throw new CommonBaseException(ResultCodeEnum.D101, "未登录，请登录");
        }

        // An admin without a department gets an empty success with no counts, and this check comes
        // before the type test, so it applies to a super admin too.
        if (null == user.getDeptId()) {
            return Result.success();
        }

        // estate stays 0 here, because only the house, agency and scene counts are fetched below.
        Long houseNum = 0L;
        Long estateNum = 0L;
        Long agencyNum = 0L;
        Long sceneNum = 0L;

        // A super admin's counts pass null to the DAOs instead of a department id; any other type,
        // including a null type, counts within its own deptId. For example, a type equal to
        // SUPER_ADMIN calls countAll(null).
        if (null != user.getType() && user.getType().compareTo(AdminTypeEnum.SUPER_ADMIN.getType()) == 0) {
            houseNum = tmHouseDao.countAll(null);
            agencyNum = tmAgencyDao.countAll(null);
            sceneNum = tmHouseDao.countSceneAll(null);
        } else {
            houseNum = tmHouseDao.countAll(user.getDeptId());
            agencyNum = tmAgencyDao.countAll(user.getDeptId());
            sceneNum = tmHouseDao.countSceneAll(user.getDeptId());
        }
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("house", houseNum);
        resultMap.put("estate", estateNum);
        resultMap.put("agency", agencyNum);
        resultMap.put("scene", sceneNum);
        return Result.success(resultMap);
    }


    /**
     * @description 获取管理用户列表
     * @param queryName-用户名字或id
     * @param pageNum-页码
     * @param pageSize-每页大小
     */
    @ApiOperation("获取管理用户列表")
    @GetMapping("/listAdmin")
    @ResponseBody
    @RequiresRoles(value = {"super_admin", "normal_admin"}, logical = Logical.OR)
    public Result getAdminList(@RequestParam(name = "query_name") String queryName,
                               @RequestParam(name = "page_num") Long pageNum,
                               @RequestParam(name = "page_size") Long pageSize){

        if(null == pageNum || null == pageSize){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        QueryWrapper<TmAdmin> queryWrapper = new QueryWrapper<>();
        // Super admins get no department condition and see every admin; anyone else must be logged
        // in and must have a department.
        if (!ShiroUtils.getSubject().hasRole("super_admin")) {
            TmAdmin user = ShiroUtils.getAdmin();
            if (user == null) {
                log.error("用户未登录，登录");
                throw new CommonBaseException(ResultCodeEnum.D101, "未登录，请登录");
            }
            if (null != user.getDeptId()) {
                // 只能看自己部门及其子部门下的，或未分配部门的

                queryWrapper.and(wrapper -> wrapper.in("admin.dept_id", userDeptUtils.getAllSubDeptIds(user.getDeptId())).or().isNull("admin.dept_id"));
                queryWrapper.ne("admin.TYPE", AdminTypeEnum.SUPER_ADMIN.getType());
            } else {
                // A non-super admin with no department gets an empty success, not an error.
                log.error("用户未分配归属部门");
                return Result.success();
            }
        }

        // Newest admins are listed first.
        queryWrapper.orderByDesc("admin.create_time");
        // MyBatis-Plus pages start at 1, so page_num 2 with page_size 10 asks for rows 11 to 20.
        Page<TmAdmin> pages = new Page<>(pageNum, pageSize);
        // The search on queryName is built against the admin.admin_id and admin.name columns. The
        // first argument is null and the last is empty.
        DataUtils.assembleTimeQueryWrapper(null, queryName, queryWrapper, "admin.admin_id", "admin.name", "");
        IPage<TmAdminVo> tmAdminPage = myTmAdminDao.getAdminList(pages, queryWrapper);
        // The page's total, page count, current page and records are repackaged as the response
        // body.
        return Result.success(DataUtils.assembleResult(tmAdminPage.getTotal(), tmAdminPage.getPages(), tmAdminPage.getCurrent(), tmAdminPage.getRecords()));
    }

    /**
     * @Description 注册
     * @param adminRegisterVo json形式
     */
    @ApiOperation("管理员用户注册")
    @PostMapping("/register")
    @ResponseBody
    public Result register(@RequestBody @ApiParam(name = "管理员注册实体", value = "传入json格式", required = true)AdminRegisterVo adminRegisterVo){
        if(null == adminRegisterVo){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        // isNoneBlank is false if any of the four values is null, empty or whitespace, so phone,
        // SMS code, password and confirmation are all required.
        if(!StringUtils.isNoneBlank(adminRegisterVo.getPhoneNum(), adminRegisterVo.getMsgAuthCode(), adminRegisterVo.getPassword(), adminRegisterVo.getConfirmPwd())){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }

        // A phone number that already exists locally rejects registration with D036 before the SSO
        // service is called.
        QueryWrapper<TmAdmin> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("phone", adminRegisterVo.getPhoneNum());
        // limit 1 keeps selectOne from failing when several rows share one phone.
        queryWrapper.last("limit 1");
        TmAdmin tmAdmin = tmAdminDao.selectOne(queryWrapper);
        if(null != tmAdmin){
            throw new CommonBaseException(ResultCodeEnum.D036);
        }

        //待注册的信息向上面提交
        if(StringUtils.isBlank(adminRegisterVo.getNickName())){
            // The phone number stands in for a blank nickname. addNewAdmin later stores this value
            // as the local name.
            adminRegisterVo.setNickName(adminRegisterVo.getPhoneNum());
        }
        if(StringUtils.isBlank(adminRegisterVo.getCountry())){
            adminRegisterVo.setCountry("中国");
        }


        // The whole request object, defaults included, is sent as JSON. If parsing the reply
        // yields null, parseResult answers with the given failure text.
        String url = kankanHost + "/api/sso/user/register";
        String json = JsonUtils.objectToJson(adminRegisterVo);
        String kankanResult = HttpClientUtil.doPostJson(url, json);
        JSONObject res = JSONObject.parseObject(kankanResult);

        // Goes through the overload that finds or creates the local admin, so a successful
        // registration also writes a TmAdmin row.
        return parseResult(res, "注册失败", adminRegisterVo);
    }
    @ApiOperation("用户注册获取手机验证码")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "phone_num", value = "手机号(11位)", paramType = "query", required = true, dataType = "String"),
            @ApiImplicitParam(name = "area_num", value = "手机号地区码", paramType = "query", required = true, dataType = "String")
    })
    @GetMapping("/getMsgAuthCode")
    @ResponseBody
    public Result getMsgAuthCode(@RequestParam(name = "phone_num") String phoneNum, @RequestParam(name = "area_num") String areaNum, @RequestParam(name = "type") Integer type){
        if(StringUtils.isBlank(phoneNum)){
            throw new CommonBaseException(ResultCodeEnum.D012);
        }
        // A missing type means a registration code. Type CHANGE_PASSWORD first requires an enabled
        // local admin with this phone, and getAdminByPhone already throws D011 when there is none.
        if (null == type) {
            type = MsgCodeTypeEnum.REGISTER.getCode();
        } else if(type.intValue() == MsgCodeTypeEnum.CHANGE_PASSWORD.getCode()) {
            TmAdmin dbAdmin = getAdminByPhone(phoneNum);
            if (null == dbAdmin) {
                throw new CommonBaseException(ResultCodeEnum.D011);
            }
        }

        if(StringUtils.isBlank(areaNum)){
            areaNum = "86";
        }

        // Only the area code and the phone reach the SSO service; type is used only for the local
        // check above.
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("areaNum", areaNum);
        reqMap.put("phoneNum", phoneNum);
        String url = kankanHost + "/api/sso/user/getMsgAuthCode";
        String json = JsonUtils.objectToJson(reqMap);
        String kankanResult = HttpClientUtil.doPostJson(url, json);
        JSONObject res = JSONObject.parseObject(kankanResult);
        return parseResult(res, "获取手机验证码失败");
    }




    /**
     * @Description 登录
     * @param adminRegisterVo json形式
     */
    @ApiOperation("管理员登录")
    @PostMapping("/login")
    @ResponseBody
    public Result login(@RequestBody @ApiParam(name = "管理员注册实体", value = "传入json格式", required = true)AdminRegisterVo adminRegisterVo){
        if(null == adminRegisterVo){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }
        if(!StringUtils.isNoneBlank(adminRegisterVo.getPhoneNum(), adminRegisterVo.getPassword())){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }

        // Login needs only phone and password. The reply goes through the same overload as
        // registration, so a first successful login also creates the local admin row.
        String url = kankanHost + "/api/sso/user/login";
        String json = JsonUtils.objectToJson(adminRegisterVo);
        String kankanResult = HttpClientUtil.doPostJson(url, json);
        JSONObject res = JSONObject.parseObject(kankanResult);

        return parseResult(res, "登录失败", adminRegisterVo);
    }

    /**
     * Reads an SSO reply for register and login. A null reply gives defaultFailMsg. Code 0 finds
     * or creates the local admin by phone, rejects a disabled one with D041, and attaches it to
     * the reply data. Code 3008 also creates a local admin. Any other code fails with the reply's
     * msg.
     */
    private Result parseResult(JSONObject res, String defaultFailMsg, AdminRegisterVo adminRegisterVo) {
        if(null != res){
            //注册tmAdmin
            int code = -10;
            if(res.containsKey("code")){
                code = (int) res.get("code");
            }
            String msg = null;
            if(res.containsKey("msg")){
                msg = (String) res.get("msg");
            }

            // For code 0, the local row is looked up by the same phone that was sent, and a new
            // row is inserted only when none exists.
            if(0 == code){
                QueryWrapper<TmAdmin> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("phone", adminRegisterVo.getPhoneNum());
                queryWrapper.last("limit 1");
                TmAdmin dbAdmin = tmAdminDao.selectOne(queryWrapper);
                if(null == dbAdmin){
                    dbAdmin = addNewAdmin(adminRegisterVo);
                }else if (null != dbAdmin.getEnable() && dbAdmin.getEnable().intValue() != 1) {
                    throw new CommonBaseException(ResultCodeEnum.D041);
                }

                JSONArray dataObjArray = null;
                JSONObject dataObject = null;
                // If data is an array, the admin is appended as an extra element. If data is an
                // object, the admin goes under the admin key. Any other shape, including absent
                // data, falls through to the failure below.
                if (res.get("data") instanceof JSONArray) {
                    dataObjArray = (JSONArray) res.get("data");
                    if (null != dataObjArray && null != dbAdmin) {
                        dataObjArray.add(dbAdmin);
                    }
                    return Result.success(msg, dataObjArray);

                } else if (res.get("data") instanceof JSONObject) {
                    dataObject = (JSONObject) res.get("data");
                    if (null != dataObject && null != dbAdmin) {
                        // 更新名字
                        JSONObject user = (JSONObject) dataObject.get("user");
                        if (null == user) {
                            log.info("解析不出來user");
                        } else if (StringUtils.isNotBlank((String) user.get("nickName"))){
                            String name = (String) user.get("nickName");
                            if (!StringUtils.equals(dbAdmin.getName(), name)) {
                                dbAdmin.setName(name);
                                dbAdmin.setLastModifyDatetime(new Date());
                                UpdateWrapper<TmAdmin> updateWrapper = new UpdateWrapper<>();
                                updateWrapper.eq("admin_id", dbAdmin.getAdminId());
                                updateWrapper.last("limit 1");
                                int updateName = tmAdminDao.update(dbAdmin, updateWrapper);
                                if (updateName != 1) {
                                    log.error("更新用户[{}]的名字失败", dbAdmin.getAdminId());
                                }
                            }
                        }

                        // The admin object is attached even when the name update above did not
                        // happen.
                        dataObject.put("admin", dbAdmin);
                    }
                    return Result.success(msg, dataObject);
                }

                return Result.failure("四维看看返回数据测试异常");
            }else if(3008 == code){
                // 已经注册过
                log.info("该用户[{}]在四维看看已经注册!，这里补上tmAdmin", adminRegisterVo.getPhoneNum());
                // Per the log, 3008 is the already-registered case, and a local admin is created
                // straight away. If the insert fails, the array stays empty but the result is
                // still success with the reply's msg.
                TmAdmin tmAdmin = addNewAdmin(adminRegisterVo);
                JSONArray dataObj = new JSONArray();
                if (null != dataObj && null != tmAdmin) {
                    dataObj.add(tmAdmin);
                }

                return Result.success(msg, dataObj);
            }else{
                return Result.failure(msg);
            }
        }else{
            return Result.failure(defaultFailMsg);
        }
    }

    // 第一次注册时，需要在tmAdmin新建账号
    private TmAdmin addNewAdmin(AdminRegisterVo adminRegisterVo) {
        // New admins are enabled, have DEFAULT type, and get an id from UUidGenerator with the
        // USER starter. No department or role link is set here.
        TmAdmin tmAdmin = new TmAdmin();
        tmAdmin.setAdminId(UUidGenerator.generatorUuid(IdStarterEnum.USER.getStarter()));
        tmAdmin.setName(adminRegisterVo.getNickName());
        tmAdmin.setPhone(adminRegisterVo.getPhoneNum());
        tmAdmin.setEnable(1);
        tmAdmin.setType(AdminTypeEnum.DEFAULT.getType());
        // The stored passwd is Base64Converter.subText of the submitted password. changePassword
        // makes the same call before it compares, so both places must use the same conversion.
        String subEnCodePassWord = Base64Converter.subText(adminRegisterVo.getPassword());
        log.info("已解析出加密密码");
        tmAdmin.setPasswd(subEnCodePassWord);

        tmAdmin.setCreateTime(new Date());
        tmAdmin.setLastModifyDatetime(new Date());
        int result = tmAdminDao.insert(tmAdmin);
        // A failed insert returns null, and the callers then attach nothing.
        if (result != 1) {
            log.warn("管理员:{}，类型:{}插入失败", tmAdmin.getName(), tmAdmin.getType());
            tmAdmin = null;
        }
        return tmAdmin;
    }

    // 停用管理员当前类型对应的角色关联关系
    private int deleteOriginalAdminRole(TmAdmin tmAdmin) {
        // Returns 1 when the enabled link was switched off or there was nothing to remove, and -1
        // for a null admin; a failed update returns that update count. changeRole adds the new
        // role only when this returns 1.
        int result = -1;
        if (null != tmAdmin) {

            // 先查找之前的角色
            QueryWrapper<SysRole> roleQueryWrapper = new QueryWrapper<>();
            // The role is found by role_type equal to the admin's type, so this must receive the
            // row as it was before the type changed.
            roleQueryWrapper.eq("role_type", tmAdmin.getType());
            roleQueryWrapper.last("limit 1");
            SysRole sysRole = sysRoleDao.selectOne(roleQueryWrapper);
            if (null != sysRole) {
                // The same wrapper first selects the enabled link and then scopes the update, so
                // only that admin's link for this role gets enable 0; the row itself is kept.
                UpdateWrapper<SysAdminRole> queryWrapper = new UpdateWrapper<>();
                queryWrapper.eq("admin_id", tmAdmin.getAdminId());
                queryWrapper.eq("role_id", sysRole.getRoleId());
                queryWrapper.eq("enable", 1);
                queryWrapper.last("limit 1");
                SysAdminRole sysAdminRole = sysAdminRoleDao.selectOne(queryWrapper);

                if (null != sysAdminRole) {
                    sysAdminRole.setEnable(0);
                    result = sysAdminRoleDao.update(sysAdminRole, queryWrapper);
                    if (result != 1) {
                        log.warn("删除role[{}]和admin[{}]的关联关系失败", sysRole.getRoleId(), tmAdmin.getAdminId());
                    }
                } else {
                    result = 1;
                    log.info("用户:{}的{}类型关联关系不存在，无需删除", tmAdmin.getName(), tmAdmin.getType());
                }
            } else {
                result = 1;
                log.info("用户:{}的{}角色不存在，无需删除关联角色关系", tmAdmin.getName(), tmAdmin.getType());
            }
        }
        return result;
    }

    /**
     * Links an admin to the role whose role_type equals its type. Returns 1 if an enabled link
     * already exists or the insert succeeds, -1 for a null admin or a type with no role, and
     * otherwise the insert count.
     */
    private int addAdminRole(TmAdmin tmAdmin) {
        int result = -1;
        if (null != tmAdmin) {
            SysAdminRole sysAdminRole = new SysAdminRole();
            QueryWrapper<SysRole> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("role_type", tmAdmin.getType());
            queryWrapper.last("limit 1");
            SysRole sysRole = sysRoleDao.selectOne(queryWrapper);
            if (null != sysRole) {
                // 先判断之前是否有该role对应的记录
                QueryWrapper<SysAdminRole> adminRoleQueryWrapper = new QueryWrapper<>();
                adminRoleQueryWrapper.eq("admin_id", tmAdmin.getAdminId());
                adminRoleQueryWrapper.eq("role_id", sysRole.getRoleId());
                adminRoleQueryWrapper.eq("enable", 1);
                adminRoleQueryWrapper.last("limit 1");
                SysAdminRole dbSysAdminRole = sysAdminRoleDao.selectOne(adminRoleQueryWrapper);
                if (null != dbSysAdminRole) {
                    log.info("当前用户已经拥有此权限了，无需重复添加");
                    return 1;
                }

                sysAdminRole.setAdminId(tmAdmin.getAdminId());
                sysAdminRole.setRoleId(sysRole.getRoleId());
                sysAdminRole.setEnable(1);
                result = sysAdminRoleDao.insert(sysAdminRole);
                if (result != 1) {
                    log.error("插入管理员[{}]-角色[{}]关联关系失败", tmAdmin.getAdminId(), sysRole.getRoleId());
                }

            } else {
                log.warn("数据库中不存在类型为:{}的角色!", tmAdmin.getType());
            }
        }
        return result;
    }

    /**
     * On code 0, puts the given TmAdmin under data.admin when data is a JSON object; otherwise the
     * raw data passes through. Failure handling matches the other overloads.
     */
    private Result parseResult(JSONObject res, String defaultFailMsg, TmAdmin tmAdmin) {
        if(null != res){
            int code = -10;
            if(res.containsKey("code")){
                code = (int) res.get("code");
            }
            String msg = null;
            if(res.containsKey("msg")){
                msg = (String) res.get("msg");
            }
            Object data = null;
            if (res.containsKey("data")) {
                data = res.get("data");
            }

            if(0 == code){
                // 解析到admin信息，将tmadmin一并返回给前端
                JSONObject dataJson = res.getJSONObject("data");
                if (null != dataJson) {
                    dataJson.put("admin", tmAdmin);
                    return Result.success(msg, dataJson);
                } else {
                    return Result.success(msg, data);
                }

            }else{
                return Result.failure(msg);
            }
        }else{
            return Result.failure(defaultFailMsg);
        }
    }

    /**
     * Used by getMsgAuthCode, changePassword and logout. Code 0 returns msg and data as they came,
     * any other code fails with msg, and a null reply fails with defaultFailMsg. For example, a
     * reply with code 0, msg ok and an empty data object gives success(ok, that object).
     */
    private Result parseResult(JSONObject res, String defaultFailMsg) {
        if(null != res){
            int code = -10;
            if(res.containsKey("code")){
                code = (int) res.get("code");
            }
            String msg = null;
            if(res.containsKey("msg")){
                msg = (String) res.get("msg");
            }
            Object data = null;
            if (res.containsKey("data")) {
                data = res.get("data");
            }

            if(0 == code){
                return Result.success(msg, data);
            }else{
                return Result.failure(msg);
            }
        }else{
            return Result.failure(defaultFailMsg);
        }
    }


    @ApiOperation("修改密码")
    @PostMapping("/changePassword")
    @ResponseBody
    public Result changePassword(@RequestBody @ApiParam(name = "管理员注册实体", value = "传入json格式", required = true)AdminRegisterVo adminRegisterVo){
        if(null == adminRegisterVo){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }

        // getAdminByPhone returns null for a blank phone, which becomes D011 here; a non-blank
        // phone with no enabled row throws D011 inside it.
        TmAdmin dbAdmin = getAdminByPhone(adminRegisterVo.getPhoneNum());
        if (null == dbAdmin) {
            throw new CommonBaseException(ResultCodeEnum.D011);
        }

        if(!StringUtils.isNoneBlank(adminRegisterVo.getPhoneNum(), adminRegisterVo.getMsgAuthCode(), adminRegisterVo.getPassword(), adminRegisterVo.getConfirmPwd())){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }

        String url = kankanHost + "/api/sso/user/changePassword";
        String json = JsonUtils.objectToJson(adminRegisterVo);
        String kankanResult = HttpClientUtil.doPostJson(url, json);
        JSONObject res = JSONObject.parseObject(kankanResult);

        // The local password is written only after the SSO service reports success, and only when
        // its subText form differs from the stored one.
        Result rspResult = parseResult(res, "修改密码失败");
        if (Result.CODE_SUCCESS.compareTo(rspResult.getCode()) == 0) {
            String subEnCodePassWord = Base64Converter.subText(adminRegisterVo.getPassword());
            if (!StringUtils.equals(subEnCodePassWord, dbAdmin.getPasswd())) {
                dbAdmin.setPasswd(subEnCodePassWord);
                dbAdmin.setLastModifyDatetime(new Date());
                // This update matches by phone and enable 1, not by admin_id; its row count is not
                // checked.
                QueryWrapper<TmAdmin> adminQueryWrapper = new QueryWrapper<>();
                adminQueryWrapper.eq("phone", adminRegisterVo.getPhoneNum());
                adminQueryWrapper.eq("enable", 1);
                adminQueryWrapper.last("limit 1");
                tmAdminDao.update(dbAdmin, adminQueryWrapper);
            }
        }
        return rspResult;
    }

    /**
     * Finds the enabled admin for a phone. A blank phone returns null, and a non-blank phone with
     * no enabled row throws D011, so callers never get null back for a non-blank phone.
     */
    private TmAdmin getAdminByPhone(String phoneNum) {
        TmAdmin tmAdmin = null;

        if (StringUtils.isNotBlank(phoneNum)) {
            QueryWrapper<TmAdmin> adminQueryWrapper = new QueryWrapper<>();
            adminQueryWrapper.eq("phone", phoneNum);
            adminQueryWrapper.eq("enable", 1);
            adminQueryWrapper.last("limit 1");
            tmAdmin = tmAdminDao.selectOne(adminQueryWrapper);
            if (null == tmAdmin) {
                throw new CommonBaseException(ResultCodeEnum.D011);
            }
        }
        return tmAdmin;

    }

    /**
     * @Description
     *  调整角色，禁用用户
     */
    @ApiOperation("修改用户信息（除了名字和密码之外的信息）")
    @PostMapping("/changeInfo")
    @ResponseBody
    @RequiresRoles(value = {"super_admin", "normal_admin"}, logical = Logical.OR)
    public Result changeRole(@RequestBody TmAdmin tmAdmin){
        if(null == tmAdmin){
            throw new CommonBaseException(ResultCodeEnum.D017);
        }

        // A null type keeps the current type; a non-null type must pass validTypeAndSuper, or the
        // request fails with D034.
        if (null != tmAdmin.getType() && !AdminTypeEnum.validTypeAndSuper(tmAdmin.getType())) {
            // 类型不合法
            throw new CommonBaseException(ResultCodeEnum.D034);
        }

        boolean isChangeRole = false;
        boolean needUpdate = false;

        // Only an enabled admin can be found here; a disabled one gives D011, so this endpoint
        // cannot re-enable an admin.
        QueryWrapper<TmAdmin> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("ADMIN_ID", tmAdmin.getAdminId());
        queryWrapper.eq("ENABLE", 1);
        queryWrapper.last("limit 1");
        TmAdmin dbAdmin = tmAdminDao.selectOne(queryWrapper);
        if (null == dbAdmin) {
            log.info("管理员:{}不存在", tmAdmin.getAdminId());
            throw new CommonBaseException(ResultCodeEnum.D011);
        }

        // tempAdmin carries only the changed fields. By default, MyBatis-Plus update skips null
        // fields, so columns that were not touched keep their values.
        TmAdmin tempAdmin = new TmAdmin();

        // A change to NORMAL_ADMIN is refused when the target department already has an enabled
        // NORMAL_ADMIN; that department comes from the request or else from the stored row. For
        // example, a move to dept 5 fails if any enabled NORMAL_ADMIN has dept_id 5.
        if (tmAdmin.getType() != null && dbAdmin.getType().compareTo(tmAdmin.getType()) != 0) {
            if (tmAdmin.getType().compareTo(AdminTypeEnum.NORMAL_ADMIN.getType()) == 0) {
                // 可能是换成了公司主账号类型，需要判断所在的公司是否已经存在主账号
                log.info("操作为修改为公司主账号");
                Long deptId = null != tmAdmin.getDeptId() ? tmAdmin.getDeptId() : dbAdmin.getDeptId();
                if (null == deptId) {
                    throw new CommonBaseException(ResultCodeEnum.D101, "管理员未分配部门，先分配部门再修改角色");
                }

                QueryWrapper<TmAdmin> oldAdminQueryWrapper = new QueryWrapper<>();
                oldAdminQueryWrapper.eq("TYPE", AdminTypeEnum.NORMAL_ADMIN.getType());
                oldAdminQueryWrapper.eq("ENABLE", 1);
                oldAdminQueryWrapper.eq("dept_id", deptId);
                List<TmAdmin> normalAdminList = tmAdminDao.selectList(oldAdminQueryWrapper);
                if (!CollectionUtils.isEmpty(normalAdminList)) {
                    throw new CommonBaseException(ResultCodeEnum.D101, "当前公司已经存在主账号了");
                }
            }
            tempAdmin.setType(tmAdmin.getType());
            isChangeRole = true;
            needUpdate = true;
        }

        // Email and avatar change only when the new value is non-blank and different, so a blank
        // value cannot clear them.
        if (StringUtils.isNoneBlank(tmAdmin.getEmail()) && !StringUtils.equals(tmAdmin.getEmail(), dbAdmin.getEmail())) {
            tempAdmin.setEmail(tmAdmin.getEmail());
            needUpdate = true;
        }

        if (StringUtils.isNoneBlank(tmAdmin.getAvatar()) && !StringUtils.equals(tmAdmin.getAvatar(), dbAdmin.getAvatar())) {
            tempAdmin.setAvatar(tmAdmin.getAvatar());
            needUpdate = true;
        }

        // Enable changes only when it is given and differs from the stored value; for example, 0
        // against a stored 1 disables the admin.
        if (null != tmAdmin.getEnable() && tmAdmin.getEnable().compareTo(dbAdmin.getEnable()) != 0) {
            tempAdmin.setEnable(tmAdmin.getEnable());
            needUpdate = true;
        }

        // A dept id is written when the stored one is null or differs; a null in the request keeps
        // the stored department.
        if (null != tmAdmin.getDeptId() && (null == dbAdmin.getDeptId() || dbAdmin.getDeptId().compareTo(tmAdmin.getDeptId()) != 0)) {
            tempAdmin.setDeptId(tmAdmin.getDeptId());
            needUpdate = true;
        }

        int result = -1;
        if(needUpdate) {
            UpdateWrapper<TmAdmin> updateWrapper = new UpdateWrapper<>();
            // The update targets the requested adminId, the same id that matched the enabled row
            // found above.
            updateWrapper.eq("admin_id", tmAdmin.getAdminId());
            updateWrapper.last("limit 1");
            tempAdmin.setLastModifyDatetime(new Date());

            result = tmAdminDao.update(tempAdmin, updateWrapper);
            // Role links change only after the admin row update hit one row. The old link is
            // removed using dbAdmin, which still holds the old type. The new one is added from the
            // request, which carries the new type and the same adminId.
            if (result == 1 && isChangeRole) {
                int deleteResult = deleteOriginalAdminRole(dbAdmin);
                if (deleteResult == 1) {
                    addAdminRole(tmAdmin);
                } else {
                    log.info("删除原来关系失败，不执行添加角色关联关系");
                }
            }

        } else {
            // A request that changes nothing counts as success.
            result = 1;
        }

        return result == 1 ? Result.success("更新用户信息成功") : Result.failure("更新用户信息失败");
    }


    /**
     * @description 退出登录
     */
    @ApiOperation("退出登录")
    @PostMapping("/logout")
    @ResponseBody
    public Result logout(HttpServletRequest request) {
        // The token header is required (D028 otherwise) and is forwarded unchanged to the SSO
        // logout with an empty body; this method changes no local state.
        String token = request.getHeader("token");
        if (StringUtils.isBlank(token)) {
            throw new CommonBaseException(ResultCodeEnum.D028);
        }
        String url = kankanHost + "/api/sso/user/logout";

        Map<String, Object> headers = new HashMap<>();
        headers.put("token", token);
        String kankanResult = HttpClientUtil.doPostJsonWithHeader(url, "", headers);
        JSONObject res = JSONObject.parseObject(kankanResult);
        return parseResult(res, "退出登录失败");
    }

}
