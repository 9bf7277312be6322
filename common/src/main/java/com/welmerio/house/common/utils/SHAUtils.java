/*
 * Hashes a string with SHA-256 through Commons Codec and returns the digest as 64 lowercase hex
 * characters.
 */
package com.welmerio.house.common.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * SHA工具类
 */
public class SHAUtils {

    /**
     * @return 字符串UTF-8字节的SHA-256，小写十六进制
     */
    public static String getSHA256(String str) {
        return DigestUtils.sha256Hex(str);
    }
}
