/*
 * Holds the URL prefixes of the admin and app endpoints and returns them as a new list on each
 * call, so a caller's changes never reach the constants.
 */
package com.welmerio.house.auth.shiro;

import java.util.ArrayList;
import java.util.List;

/**
 * shiro机制拦截路径常量信息
 */
public class FilterConstant {
    /**
     * 管理后台所有接口的统一前缀
     */
    public static final String FILTER_USER_URL = "/admin";
    /**
     * APP端点所有接口的统一前缀
     */
    public static final String FILTER_APP_URL = "/app";

    /**
     * 设置拦截请求路径
     */
    public static List<String> getFilterPattern() {
        List<String> arr = new ArrayList<>();
        arr.add(FILTER_USER_URL);
        arr.add(FILTER_APP_URL);
        return arr;
    }
}
