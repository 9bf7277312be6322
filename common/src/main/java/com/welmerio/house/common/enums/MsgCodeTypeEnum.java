/*
 * Two verification-code purposes with explicit codes 1 and 2, which differ from their ordinals 0
 * and 1.
 */
package com.welmerio.house.common.enums;

/**
 * 手机验证码类型
 */
public enum MsgCodeTypeEnum {
    /**
     * 注册
     */
    REGISTER(1),
    /**
     * 修改密码
     */
    CHANGE_PASSWORD(2);

    private final int code;

    MsgCodeTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
