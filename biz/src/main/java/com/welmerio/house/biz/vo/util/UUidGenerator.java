/*
 * Builds string primary keys from a caller's starter, a random UUID fragment and the current time
 * in milliseconds.
 */
package com.welmerio.house.biz.vo.util;

import java.util.Date;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * uuid生成工具类
 */
@Component("bizUUidGenerator")
public class UUidGenerator {

    Logger logger = LoggerFactory.getLogger(UUidGenerator.class);

    /**
     * 生成uuid作为主键id
     * @param starter 业务类型起始值
     * @return 起始值 + uuid后15位 + 当前时间戳
     */
    public static String generatorUuid(String starter){

        StringBuilder stringBuilder = new StringBuilder();
        // UUID text is 36 characters; removing the four hyphens leaves 32 hex digits, of which the
        // last 15 are kept.
        String tmp = UUID.randomUUID().toString().replace("-", "");
        // 截取后15位
        tmp = tmp.substring(tmp.length()-15);

        // With starter "1002" the id is 4 + 15 + 13 = 32 characters while epoch milliseconds stay
        // 13 digits; a null starter is appended as the text "null".
        stringBuilder.append(starter).append(tmp).append(new Date().getTime());

        return stringBuilder.toString();
    }

}
