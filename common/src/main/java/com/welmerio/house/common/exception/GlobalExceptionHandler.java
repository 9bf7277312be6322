/*
 * Turns exceptions thrown from request handling into a Result failure body while keeping HTTP
 * status 200, so clients read the error from the body's code and message instead of the status.
 * Each handler logs the request URI with the exception's message, then uses the exception's code
 * or falls back to Result.CODE_FAILURE when that code is empty. Shiro authorization failures are
 * given the code and message of a JwtAuthenticationException built from ResultCodeEnum.D038, so
 * they reach the client in the same form as JWT failures.
 */
package com.welmerio.house.common.exception;

import com.welmerio.house.biz.model.Result;
import com.welmerio.house.common.enums.ResultCodeEnum;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.shiro.authz.AuthorizationException;
import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandler {
    private static final Logger log = LogManager.getLogger(GlobalExceptionHandler.class);


    @ResponseBody
    @ExceptionHandler(value = CommonBaseException.class)
    @ResponseStatus(HttpStatus.OK)
    public Result runtimeExceptionHandler(HttpServletRequest request, CommonBaseException e) {
        log.error(request.getRequestURI() + ":" + e.getMsg());
        // An empty code, such as "" or null, becomes Result.CODE_FAILURE, so the response always
        // carries some failure code.
        return Result.failure(StringUtils.isEmpty(e.getCode()) ? Result.CODE_FAILURE : e.getCode(), e.getMsg());
    }

    /**
     * 权限异常捕获(系统拦截器异常)
     */
    @ResponseBody
    @ExceptionHandler(value = {JwtAuthenticationException.class})
    @ResponseStatus(HttpStatus.OK)
    public Result runtimeExceptionHandler(HttpServletRequest request, JwtAuthenticationException e) {
        log.error(request.getRequestURI() + ":" + e.getMsg());
        return Result.failure(StringUtils.isEmpty(e.getCode()) ? Result.CODE_FAILURE : e.getCode(), e.getMsg());
    }

    /**
     * 权限异常捕获(shiro权限认证异常)
     */
    @ResponseBody
    @ExceptionHandler(value = {AuthorizationException.class})
    @ResponseStatus(HttpStatus.OK)
    public Result runtimeExceptionHandler(HttpServletRequest request, AuthorizationException e) {
        // The Shiro exception's own message is only logged; the response uses the code and message
        // held by this new exception.
        JwtAuthenticationException newEx = new JwtAuthenticationException(ResultCodeEnum.D038);
        log.error(request.getRequestURI() + ":" + e.getMessage());
        return Result.failure(StringUtils.isEmpty(newEx.getCode()) ? Result.CODE_FAILURE : newEx.getCode(), newEx.getMsg());
    }
}
