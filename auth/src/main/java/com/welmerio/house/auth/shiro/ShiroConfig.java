/*
 * Sets Shiro up so that each request is authenticated by a token alone. The security manager holds
 * the type-routing authenticator and two realms. The filter factory maps URL patterns either to
 * anonymous access or to one of two token filters. The advisor enforces permission annotations.
 * The filter factory and the advisor receive the same security manager bean, so its realms and
 * authenticator govern both URL checks and annotated methods.
 */
package com.welmerio.house.auth.shiro;

import com.welmerio.house.auth.jwt.JwtFilter;
import com.welmerio.house.auth.shiro.realm.AppJwtRealm;
import com.welmerio.house.auth.shiro.realm.UserJwtRealm;
import com.welmerio.house.auth.shiro.role.LoginType;
import com.welmerio.house.biz.dao.SysMenuDao;
import com.welmerio.house.biz.dao.SysRoleDao;
import com.welmerio.house.biz.dao.TmAdminDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.mgt.DefaultSessionStorageEvaluator;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * shiro 配置：/admin 与 /app 接口经 JwtFilter 认证，不保存会话
 */
@Configuration
public class ShiroConfig {

    /**
     * Each name is a key in the filters map and a value in the chain below, so the two uses must
     * match or the chain points at no filter.
     */
    private static final String USER_JWT_FILTER = "userJwt";
    private static final String APP_JWT_FILTER = "appJwt";

    @Bean("shiroFilter")
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager) {
        ShiroFilterFactoryBean factoryBean = new ShiroFilterFactoryBean();
        factoryBean.setSecurityManager(securityManager);

        // 过滤器不声明为 spring bean，否则会被注册到所有路径
        Map<String, Filter> filters = new HashMap<>();
        // Each path family gets its own filter instance, built with its LoginType name.
        filters.put(USER_JWT_FILTER, new JwtFilter(LoginType.USER.toString()));
        filters.put(APP_JWT_FILTER, new JwtFilter(LoginType.APP.toString()));
        factoryBean.setFilters(filters);

        Map<String, String> filterChain = new LinkedHashMap<>();
        filterChain.put(FilterConstant.FILTER_USER_URL + "/register", "anon");
        filterChain.put(FilterConstant.FILTER_USER_URL + "/getMsgAuthCode", "anon");
        filterChain.put(FilterConstant.FILTER_USER_URL + "/login", "anon");
        filterChain.put(FilterConstant.FILTER_USER_URL + "/changePassword", "anon");
        filterChain.put(FilterConstant.FILTER_APP_URL + "/user/login", "anon");
        filterChain.put(FilterConstant.FILTER_APP_URL + "/agency/login", "anon");
        filterChain.put(FilterConstant.FILTER_APP_URL + "/random/code", "anon");
        // Every path under a prefix that is not listed above goes through that prefix's token
        // filter.
        filterChain.put(FilterConstant.FILTER_USER_URL + "/**", USER_JWT_FILTER);
        filterChain.put(FilterConstant.FILTER_APP_URL + "/**", APP_JWT_FILTER);
        factoryBean.setFilterChainDefinitionMap(filterChain);
        return factoryBean;
    }

    /**
     * Startup fails if the 4dkankan.host property is missing, because the placeholder has no
     * default.
     */
    @Bean
    public DefaultWebSecurityManager securityManager(@Value("${4dkankan.host}") String kankanHost,
            SysRoleDao sysRoleDao, SysMenuDao sysMenuDao, TmAdminDao tmAdminDao) {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
        // 先设置 authenticator，setRealms 会把 realm 复制进去
        securityManager.setAuthenticator(new JwtModularRealmAuthenticator());
        // These two realms form the pool that JwtModularRealmAuthenticator filters by name on each
        // request.
        securityManager.setRealms(Arrays.asList(
                new UserJwtRealm(kankanHost, sysRoleDao, sysMenuDao, tmAdminDao),
                new AppJwtRealm()));

        // 每次请求都携带 token，不用 session 保存主体
        DefaultSessionStorageEvaluator sessionStorageEvaluator = new DefaultSessionStorageEvaluator();
        sessionStorageEvaluator.setSessionStorageEnabled(false);
        // The evaluator takes effect only once this DAO is installed on the manager below.
        DefaultSubjectDAO subjectDAO = new DefaultSubjectDAO();
        subjectDAO.setSessionStorageEvaluator(sessionStorageEvaluator);
        securityManager.setSubjectDAO(subjectDAO);
        return securityManager;
    }

    /**
     * The method is static so that Spring can create this post-processor early, without first
     * building ShiroConfig. It calls init and destroy on Shiro objects that implement those hooks.
     */
    @Bean
    public static LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        return new LifecycleBeanPostProcessor();
    }

    /**
     * 使 @RequiresRoles 等注解生效(由 spring boot 的自动代理应用)
     */
    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(DefaultWebSecurityManager securityManager) {
        AuthorizationAttributeSourceAdvisor advisor = new AuthorizationAttributeSourceAdvisor();
        advisor.setSecurityManager(securityManager);
        return advisor;
    }
}
