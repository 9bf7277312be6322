/*
 * Holds shared string constants: names and paths such as the login and logout routes, and prefixes
 * used to build cache keys.
 */
package com.welmerio.house.auth.utils;

public class SsoUtil {

    public final static String REDIRECT_URL = "redirect_url";
    /**
     * TokenUtils joins this with a colon and the caller's key, so a key of abc is stored in Redis
     * as sso_user:abc.
     */
    public final static String SSO_USER = "sso_user";
    public final static String SSO_SERVER = "sso_server";
    public final static String SSO_LOGIN = "/login";
    public final static String SSO_LOGOUT = "/logout";
    public final static String SSO_LOGOUT_PATH = "logoutPath";
    /**
     * Each prefix ends in a colon, so appending an id yields a namespaced key such as
     * shiro:cache:42.
     */
    public final static String PREFIX_SHIRO_CACHE = "shiro:cache:";
    public final static String PREFIX_MSG_AUTH_CODE = "msg:auth:code:";
    public final static String PREFIX_CACHE_MANAGER = "manager:";    //后台管理员
    public final static String PREFIX_CACHE_AGENT = "agent:";
    public final static String PREFIX_CACHE_CAMERA = "camera:";    //相机
    public final static String SSO_SESSIONID = "token";
    public final static String PREFIX_CACHE_NICKNAME = "nickname:";    //用户昵称
    /**
     * 用户token缓存
     */

    public final static String USER_TOKEN = "user:token:";
}
