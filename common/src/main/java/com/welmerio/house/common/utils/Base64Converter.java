package com.welmerio.house.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 管理员密码的存储形式：UTF-8字节的Base64文本
 */
public class Base64Converter {

    /**
     * Reversible encoding, not hashing: "abc" becomes "YWJj", and null text throws
     * NullPointerException.
     */
    public static String subText(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
