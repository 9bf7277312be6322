/*
 * Static shortcuts to the Shiro subject bound to the current thread.
 */
package com.welmerio.house.auth.utils;

import com.welmerio.house.biz.model.TmAdmin;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;

/**
 * 当前登录主体
 */
public class ShiroUtils {

    public static Subject getSubject() {
        return SecurityUtils.getSubject();
    }

    /**
     * 管理后台当前登录的管理员(UserJwtRealm 放入的 principal)
     */
    public static TmAdmin getAdmin() {
        // Returns null when nobody is authenticated; a principal of any other type throws
        // ClassCastException.
        return (TmAdmin) getSubject().getPrincipal();
    }
}
