/*
 * Generic reply wrapper built through static factories, which set code to 0 on success and -1 on
 * failure unless a code is passed in.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * Reply body of every endpoint: code 0 is success, as with the account service and WeChat.
 */
@Data
public class Result<T> implements Serializable {

    public static final Integer CODE_SUCCESS = 0;
    public static final Integer CODE_FAILURE = -1;

    @JsonProperty("code")
    private Integer code;
    @JsonProperty("msg")
    private String msg;
    @JsonProperty("data")
    private T data;

    /**
     * The no-argument constructor lets Jackson create an instance when reading a body.
     */
    public Result() {
    }

    public Result(Integer code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Result success() {
        return new Result(CODE_SUCCESS, "success", null);
    }

    public static Result success(String msg) {
        return new Result(CODE_SUCCESS, msg, null);
    }

    /**
     * A String argument binds to success(String msg) instead, so success("ok") sets msg to ok and
     * leaves data null; cast the argument to Object to send text as data.
     */
    public static Result success(Object data) {
        return new Result(CODE_SUCCESS, "success", data);
    }

    public static Result success(String msg, Object data) {
        return new Result(CODE_SUCCESS, msg, data);
    }

    public static Result failure(String msg) {
        return new Result(CODE_FAILURE, msg, null);
    }

    /**
     * Lets a caller return a code other than -1, with no data.
     */
    public static Result failure(Integer code, String msg) {
        return new Result(code, msg, null);
    }
}
