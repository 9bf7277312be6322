/*
 * Authenticates app requests by comparing the submitted token with the one stored through
 * JedisUtil under "sso_user:" plus the user id, and refreshes that entry's expiry on each match.
 * It accepts every JwtToken, returns the token as both principal and credentials, and grants no
 * roles or permissions.
 */
package com.welmerio.house.auth.shiro.realm;

import com.welmerio.house.auth.jwt.JwtToken;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.JwtAuthenticationException;
import com.welmerio.house.common.utils.jedis.JedisUtil;

import org.apache.commons.lang3.StringUtils;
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

/**
 * APP端点Realm
 */
public class AppJwtRealm extends AuthorizingRealm {
    private static final Logger log = LogManager.getLogger(AppJwtRealm.class);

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
        // Empty, so every role or permission check fails for subjects from this realm.
        SimpleAuthorizationInfo simpleAuthorizationInfo = new SimpleAuthorizationInfo();
        return simpleAuthorizationInfo;
    }

    /**
     * 进行用户名正确和密码正确验证
     *
     * @return 验证结果
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken auth) throws AuthenticationException {
        log.info("Step 2: Agent进行用户名正确与否验证");
        JwtToken jwtToken = (JwtToken) auth;
        String token = (String) jwtToken.getCredentials();
        // An empty or null token is rejected with D001 before any lookup.
        if (StringUtils.isEmpty(token)) {
            throw new JwtAuthenticationException(ResultCodeEnum.D001);
        }

        String userId = null != jwtToken ? jwtToken.getUserId() : "";
        // A blank user id gives D015, because the stored key is built from it.
        if (StringUtils.isBlank(userId)) {
            throw new JwtAuthenticationException(ResultCodeEnum.D015);
        }
        validateToken(token, userId);
        //验证通过后返回认证信息（token,token,realm名称）
        return new SimpleAuthenticationInfo(jwtToken.getToken(), jwtToken.getToken(), "jwt_realm");
    }

    /**
     * 验证 token 正确与否
     *
     * @param token token 字符串
     */
    private void validateToken(String token, String userId) {
        //通过userId 拼接成redis要查询的key
        // 判断key是否存在且与token相同，否则抛异常
        if (!JedisUtil.exists("sso_user:" + userId)) {
            throw new JwtAuthenticationException(ResultCodeEnum.D002);
        } else {
            if (!token.equals(JedisUtil.getStringValue("sso_user:" + userId))) {
                throw new JwtAuthenticationException(ResultCodeEnum.D010);
            }
            // Sliding expiry: each accepted request resets the entry to 604800, which is seven
            // days if the unit is seconds.
            JedisUtil.expire("sso_user:" + userId, (60 * 60 * 24 * 7));
        }
        log.info("Step 3:验证token完成");
    }
}
