/*
 * Authenticates admin requests in three steps: the token is posted to a remote checkToken
 * endpoint, which must answer code 0 and returns a phone number; the admin is loaded by user_id;
 * and that admin's phone must match the returned number. The loaded TmAdmin becomes the principal,
 * and doGetAuthorizationInfo later reads it back to build roles and permissions from the DAOs. A
 * super admin receives every menu permission and role name, while any other admin receives only
 * those queried for its id. Comma-separated entries are split, trimmed and collected into sets, so
 * duplicates collapse.
 */
package com.welmerio.house.auth.shiro.realm;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.welmerio.house.auth.jwt.JwtToken;
import com.welmerio.house.biz.dao.SysMenuDao;
import com.welmerio.house.biz.dao.SysRoleDao;
import com.welmerio.house.biz.dao.TmAdminDao;
import com.welmerio.house.biz.model.SysMenu;
import com.welmerio.house.biz.model.SysRole;
import com.welmerio.house.biz.model.TmAdmin;
import com.welmerio.house.common.enums.AdminTypeEnum;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.JwtAuthenticationException;
import com.welmerio.house.common.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.util.CollectionUtils;

/**
 * 用户管理端点realm
 */
public class UserJwtRealm extends AuthorizingRealm {
    private static final Logger log = LogManager.getLogger(UserJwtRealm.class);

    /**
     * The three DAOs serve authorization, and tmAdminDao also loads the admin during
     * authentication.
     */
    private SysMenuDao sysMenuDao;

    private TmAdminDao tmAdminDao;

    private SysRoleDao sysRoleDao;

    // token 校验服务的 host
    private String kankanHost;


    public UserJwtRealm(String kankanHost, SysRoleDao sysRoleDao, SysMenuDao sysMenuDao, TmAdminDao tmAdminDao) {
        this.kankanHost = kankanHost;
        this.sysMenuDao = sysMenuDao;
        this.tmAdminDao = tmAdminDao;
        this.sysRoleDao = sysRoleDao;
    }

    @Override
    public boolean supports(AuthenticationToken token) {
        //只处理 JwtToken，强制使用 JWT
        return token instanceof JwtToken;
    }

    /**
     * 权限类型
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // Relies on the principal set by doGetAuthenticationInfo being a TmAdmin.
        TmAdmin admin = (TmAdmin) principals.getPrimaryPrincipal();
        String adminId = admin.getAdminId();
        List<String> roleNameList = new ArrayList<>();
        log.info("权限控制的用户id:{}", adminId);
        List<String> permsList;
        // 系统管理员，拥有最高权限
        if (AdminTypeEnum.SUPER_ADMIN.getType().compareTo(admin.getType()) == 0) {
            // 查询出所有的菜单权限(拥有最高的权限)
            QueryWrapper<SysMenu> queryWrapper = new QueryWrapper<>();
            // Appends raw SQL that caps the query at 1000 rows, so menus beyond that are not
            // granted; roles below are capped the same way.
            queryWrapper.last("limit 1000");
            List<SysMenu> menuList = sysMenuDao.selectList(queryWrapper);
            // Starts empty even when no menus exist, so the merge below simply yields no
            // permissions.
            permsList = new ArrayList<>(menuList.size());
            if (!CollectionUtils.isEmpty(menuList)) {
                for (SysMenu menu : menuList) {
                    permsList.add(menu.getPerms());
                }
            }
            // 查询出来所有的角色(也是拥有最高的角色权限)
            QueryWrapper<SysRole> sysRoleQueryWrapper = new QueryWrapper<>();
            sysRoleQueryWrapper.last("limit 1000");
            List<SysRole> roleList = sysRoleDao.selectList(sysRoleQueryWrapper);
            if (!CollectionUtils.isEmpty(roleList)) {
                roleNameList = new ArrayList<>(roleList.size());
                for (SysRole role : roleList) {
                    roleNameList.add(role.getRoleName());
                }
            }
        } else {
            // 拿到当前登录人的所有权限和角色 - 普通角色用户
            permsList = tmAdminDao.queryAllPerms(adminId);
            roleNameList = tmAdminDao.queryRoleName(adminId);
        }
        // 对用户的权限进行唯一性检验
        Set<String> permsSet = new HashSet<>();
        if (!CollectionUtils.isEmpty(permsList)) {
            for (String perms : permsList) {
                if (StringUtils.isBlank(perms)) {
                    continue;
                }
                // One entry may list several permissions: " sys:user:list,sys:user:save " is
                // trimmed and split into "sys:user:list" and "sys:user:save". Only the outer
                // spaces are trimmed, so "a, b" gives "a" and " b".
                permsSet.addAll(Arrays.asList(perms.trim().split(",")));
            }
        }

        log.info("开始走权限校验，当前用户拥有的角色为:{}", roleNameList);

        // 对用户的角色也进行唯一性检验
        Set<String> roleSet = new HashSet<>();
        if (!CollectionUtils.isEmpty(roleNameList)) {
            for (String role : roleNameList) {
                if (StringUtils.isBlank(role)) {
                    continue;
                }
                // Role names are split the same way, so a row holding "admin,ops" grants both
                // roles.
                roleSet.addAll(Arrays.asList(role.trim().split(",")));
            }
        }
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        info.setRoles(roleSet);
        info.setStringPermissions(permsSet);
        return info;
    }

    /**
     * 进行用户名正确与否验证
     *
     * @return 验证结果
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken auth) throws AuthenticationException {
        log.info("Step 2: Agent进行用户名正确与否验证");
        JwtToken jwtToken = (JwtToken) auth;
        String token = (String) jwtToken.getCredentials();
        // A missing token or a blank user_id is rejected with D001 before any remote call.
        if (org.apache.commons.lang3.StringUtils.isEmpty(token) || org.apache.commons.lang3.StringUtils.isBlank(jwtToken.getUserId())) {
            throw new JwtAuthenticationException(ResultCodeEnum.D001);
        }

        // Throws unless the remote check succeeds; the returned phone may be null when the reply
        // has no data.
        String phone = validateToken(token);
        TmAdmin tmAdmin = tmAdminDao.selectTmAdminById(jwtToken.getUserId());
        if (null == tmAdmin) {
            throw new JwtAuthenticationException(ResultCodeEnum.D011);
        }
        // token 必须属于 user_id 对应的管理员
        if (!org.apache.commons.lang3.StringUtils.equals(phone, tmAdmin.getPhone())) {
            throw new JwtAuthenticationException(ResultCodeEnum.D010);
        }

        // The admin entity, not the token, is the principal, which is what the cast in
        // doGetAuthorizationInfo expects.
        return new SimpleAuthenticationInfo(tmAdmin, jwtToken.getToken(), getName());
    }

    /**
     * 验证 token 正确与否
     *
     * @param token token 字符串
     * @return token 所属账号的手机号
     */
    private String validateToken(String token) {
        // No separator is added, so kankanHost must end with '/': "host/" becomes
        // "host/api/sso/user/checkToken".
        String url = kankanHost + "api/sso/user/checkToken";
        log.info("验证token的url:{}", url);
        Map<String, Object> headers = new HashMap<>();
        headers.put("token", token);
        // The token travels as a header, and the JSON body is empty.
        String kankanResult = HttpClientUtil.doPostJsonWithHeader(url, "", headers);
        // A null parse result, a reply without code, or any code other than 0 ends in D002.
        JSONObject res = JSONObject.parseObject(kankanResult);
        if (null != res) {
            log.info("登录态校验接口返回:{}", res.toJSONString());
            int code = -10;
            if (res.containsKey("code")) {
                code = (Integer) res.get("code");
            } else {
                throw new JwtAuthenticationException(ResultCodeEnum.D002);
            }
            if (code != 0) {
                throw new JwtAuthenticationException(ResultCodeEnum.D002);
            }
        } else {
            throw new JwtAuthenticationException(ResultCodeEnum.D002);
        }
        log.info("Step 3:验证token完成");
        // Reached only when code is 0; a missing data object yields a null phone.
        JSONObject data = res.getJSONObject("data");
        return null == data ? null : data.getString("phoneNum");
    }
}
