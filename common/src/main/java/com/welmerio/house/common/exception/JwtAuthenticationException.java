/*
 * Unlike CommonBaseException, it accepts no custom text, so getMessage and getMsg both equal the
 * enum's description.
 */
package com.welmerio.house.common.exception;

import com.welmerio.house.common.enums.ResultCodeEnum;

/**
 * 认证异常；JwtFilter从Shiro登录包装的异常的cause中读取它
 */
public class JwtAuthenticationException extends RuntimeException {

    private final Integer code;

    private final String msg;

    /**
     * A null enum throws NullPointerException before any field is set.
     */
    public JwtAuthenticationException(ResultCodeEnum resultCodeEnum) {
        super(resultCodeEnum.getDesc());
        this.code = resultCodeEnum.getCode();
        this.msg = resultCodeEnum.getDesc();
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
