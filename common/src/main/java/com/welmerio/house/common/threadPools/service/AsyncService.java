package com.welmerio.house.common.threadPools.service;

import java.util.Map;

/**
 * 异步服务接口
 *
 **/
public interface AsyncService {
    /**
     * 每个Service对应一个异步执行
     *
     * @param data the data
     * @param parameter the parameter
     * @param userOpenId the user's open id
     * @return Map<String, Object> map
     */
    Map<String, Object> executeAsync(Map<String, Object> data, String parameter, String userOpenId);

}
