package com.welmerio.house.common.exception;

import com.welmerio.house.common.enums.ResultCodeEnum;

/**
 * 业务异常，携带返回码与描述，由GlobalExceptionHandler转为Result
 */
public class CommonBaseException extends RuntimeException {

    private final Integer code;

    private final String msg;

    public CommonBaseException(ResultCodeEnum resultCodeEnum) {
        // A null msg always keeps the enum's description.
        this(resultCodeEnum, null);
    }

    /**
     * The given msg replaces the enum's description only when the enum allows it and msg is not
     * null.
     */
    public CommonBaseException(ResultCodeEnum resultCodeEnum, String msg) {
        super(null != msg && resultCodeEnum.isCanBeReplace() ? msg : resultCodeEnum.getDesc());
        this.code = resultCodeEnum.getCode();
        // Read back from getMessage, so msg always equals the text chosen in the super call.
        this.msg = getMessage();
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
