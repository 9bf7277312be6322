/*
 * Carries one request's raw token to Shiro, where the same string serves as both principal and
 * credentials; loginType, which JwtModularRealmAuthenticator reads to choose realms, and userId
 * travel beside it.
 */
package com.welmerio.house.auth.jwt;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 请求携带的 token，交给对应登录类型的 realm 校验
 */
public class JwtToken implements AuthenticationToken {

    private String token;

    private String loginType;

    private String userId;

    public JwtToken(String token, String loginType, String userId) {
        this.token = token;
        this.loginType = loginType;
        this.userId = userId;
    }

    /**
     * Shiro sees only the token string as the principal, so userId can be reached only through
     * getUserId on this object.
     */
    @Override
    public Object getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }

    public String getToken() {
        return token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getUserId() {
        return userId;
    }
}
