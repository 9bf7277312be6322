/*
 * Guards requests with a JWT login instead of HTTP Basic: each request's token and user_id
 * parameters, together with the loginType given at construction, are wrapped in a JwtToken and
 * passed to Subject.login, which hands them to the realm that accepts JwtToken. A successful login
 * lets the request through. Any exception is turned into a UTF-8 JSON body of code and msg, and
 * access is denied.
 */
package com.welmerio.house.auth.jwt;

import com.alibaba.fastjson.JSONObject;
import com.welmerio.house.common.exception.JwtAuthenticationException;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.shiro.web.filter.authc.BasicHttpAuthenticationFilter;

/**
 * 直接继承 BasicHttpAuthenticationFilter 而不直接实现 Filter 接口
 * 因为 BasicHttpAuthenticationFilter 的 isAccessAllowed() 和 onAccessDenied() 方法已经默认处理了 Basic 认证过程
 * 所以必须重写这方法，加入 JWT 的处理
 *
 */
public class JwtFilter extends BasicHttpAuthenticationFilter {

    private static final Logger log = LogManager.getLogger(JwtFilter.class);

    /**
     * Fixed for each filter instance and copied into every JwtToken this filter builds.
     */
    private String loginType;

    public JwtFilter(String loginType) {
        this.loginType = loginType;
    }

    @Override
    protected boolean isLoginAttempt(ServletRequest request, ServletResponse response) {
        return super.isLoginAttempt(request, response);
    }

    /**
     * 执行 JWT 登录判断是否有权限访问，失败时以 JSON 返回错误信息
     *
     * @param request     request
     * @param response    response
     * @param mappedValue mappedValue
     * @return true-成功, false-失败
     */
    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        try {
            log.info("Step 1: 接口拦截shiro认证权限");
            // Throws on any failed login, so reaching the next line means the subject is
            // authenticated.
            executeLogin(request, response);
            log.info("Step Final : 用户认证完成");
            return true;
        } catch (Exception e) {
            log.info("认证出现异常:{}" + e);
            String msg = e.getMessage();
            Throwable throwable = e.getCause();
            // 统一返回错误信息为 json
            JSONObject jsonObject = new JSONObject();
            // Realm failures are read from the cause of the caught exception. A
            // JwtAuthenticationException there supplies its own code and msg; anything else is
            // reported as code 3002 with the caught exception's message.
            if (throwable instanceof JwtAuthenticationException) {
                jsonObject.put("code", ((JwtAuthenticationException) throwable).getCode());
                jsonObject.put("msg", ((JwtAuthenticationException) throwable).getMsg());
            } else {
                jsonObject.put("code", 3002);
                jsonObject.put("msg", msg);
            }
            response(response, jsonObject);
        }
        // Reached only after the error JSON has been written; returning false passes control to
        // the parent's onAccessDenied.
        return false;
    }

    /**
     * 执行登录操作
     *
     * @param request  request
     * @param response response
     * @return 是否登录成功
     * @throws Exception
     */
    @Override
    protected boolean executeLogin(ServletRequest request, ServletResponse response) throws Exception {
        String token = "";
        String userId = "";

        // Read with getParameter, so the values may come from the query string or a form body; a
        // missing value is null, and the realm rejects it.
        token = request.getParameter("token");
        userId = request.getParameter("user_id");
        //提交给realm进行登入，如果错误他会抛出异常并被捕获
        JwtToken jwtToken = new JwtToken(token, loginType, userId);
        getSubject(request, response).login(jwtToken);

        return true;
    }

    @Override
    protected boolean preHandle(ServletRequest request, ServletResponse response) throws Exception {
        return super.preHandle(request, response);
    }

    /**
     * 将错误信息以 JSON 格式返回
     *
     * @param response response
     * @param msg      msg
     */
    private void response(ServletResponse response, JSONObject msg) {
        // The encoding must be set before getWriter is called, or the writer would not use UTF-8.
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json; charset=utf-8");
        PrintWriter out = null;
        try {
            out = response.getWriter();
            out.append(msg.toString());
            out.flush();
            out.close();
        } catch (IOException e) {
            // A write failure is only printed, and the client keeps whatever was already sent.
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
