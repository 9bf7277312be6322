/*
 * Narrows Shiro's realm list for each request. A JwtToken is authenticated only by realms whose
 * name contains its login type. Any other token keeps the default behaviour over every configured
 * realm.
 */
package com.welmerio.house.auth.shiro;

import com.welmerio.house.auth.jwt.JwtToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.pam.ModularRealmAuthenticator;
import org.apache.shiro.realm.Realm;

/**
 * 按 token 的登录类型只交给名称包含该类型的 realm 认证
 */
public class JwtModularRealmAuthenticator extends ModularRealmAuthenticator {

    @Override
    protected AuthenticationInfo doAuthenticate(AuthenticationToken authenticationToken) throws AuthenticationException {
        // Tokens of other types skip the name filter below.
        if (!(authenticationToken instanceof JwtToken)) {
            return super.doAuthenticate(authenticationToken);
        }
        // Throws when no realms are set, before loginType is read.
        assertRealmsConfigured();
        String loginType = ((JwtToken) authenticationToken).getLoginType();
        List<Realm> typeRealms = new ArrayList<>();
        for (Realm realm : getRealms()) {
            // A case-sensitive substring test; a null loginType throws NullPointerException here.
            if (realm.getName().contains(loginType)) {
                typeRealms.add(realm);
            }
        }
        if (typeRealms.size() == 1) {
            return doSingleRealmAuthentication(typeRealms.get(0), authenticationToken);
        }
        // Zero matches and several matches both take the multi-realm path, whose outcome follows
        // the authenticator's strategy.
        return doMultiRealmAuthentication(typeRealms, authenticationToken);
    }
}
