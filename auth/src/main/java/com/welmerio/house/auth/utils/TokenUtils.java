/*
 * Returns a token for a caller key, either reusing one cached in Redis or generating a new JWT and
 * caching it. The Redis key is SsoUtil.SSO_USER, a colon and the caller key, so the phone number
 * and open id are read only when no token is cached.
 */
package com.welmerio.house.auth.utils;

import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.JwtAuthenticationException;
import com.welmerio.house.common.utils.jedis.JedisUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @Description:自定义token生成工具
 */
public class TokenUtils {

    private final static Logger log = LogManager.getLogger(TokenUtils.class);

    public static String genTokenAndCache(String tokenRedisKey,String phoneNum,String wxOpenId){

        String newToken = "";
        // When the key exists, its lifetime is reset to 7200 seconds (2*60*60) before the value is
        // read, so each lookup renews the cached token.
        if(JedisUtil.exists(SsoUtil.SSO_USER + ":" + tokenRedisKey)){
            log.info("redis缓存存在token:{}，重新续期2小时",SsoUtil.SSO_USER + ":" + tokenRedisKey);
            JedisUtil.expire(SsoUtil.SSO_USER + ":" + tokenRedisKey,2*60*60);
            newToken = JedisUtil.getStringValue(SsoUtil.SSO_USER + ":" + tokenRedisKey);
        }else {
            log.info("redis缓存没有token，重新生成");
            try {
                // The third argument is passed empty; any failure here is rethrown as a
                // JwtAuthenticationException with code D004, and the original exception is only
                // logged.
                newToken = JwtUtil.generateToken(phoneNum, wxOpenId, "");
            }catch (Exception e){
                log.info("生成新的token出错:{}",e);
                throw new JwtAuthenticationException(ResultCodeEnum.D004);
            }
            // A newly generated token is stored with the same two hour lifetime a reuse gives it.
            JedisUtil.setStringValue(SsoUtil.SSO_USER + ":" + tokenRedisKey,newToken,2*60*60);
        }

        return newToken;

    }


}
