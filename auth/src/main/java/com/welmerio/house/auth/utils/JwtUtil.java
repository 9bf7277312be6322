/*
 * Issues HMAC-SHA256 tokens that carry phoneNum, wxOpenId and extra claims plus an issued-at time.
 */
package com.welmerio.house.auth.utils;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import java.security.SecureRandom;
import java.util.Date;

/**
 * token 生成；token 只与 redis 中缓存的副本比对，不校验签名，签名密钥每个进程随机生成一次
 */
public class JwtUtil {

    private static final Algorithm ALGORITHM;

    static {
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        ALGORITHM = Algorithm.HMAC256(secret);
    }

    /**
     * iat is stored in whole seconds and HMAC is deterministic, so two calls with the same
     * arguments within one second can return the same string.
     */
    public static String generateToken(String phoneNum, String wxOpenId, String extra) {
        return JWT.create()
                .withClaim("phoneNum", phoneNum)
                .withClaim("wxOpenId", wxOpenId)
                .withClaim("extra", extra)
                .withIssuedAt(new Date())
                .sign(ALGORITHM);
    }
}
