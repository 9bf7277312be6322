/*
 * Keeps the ApplicationContext that Spring passes in after creating this bean, so that code can
 * look beans up by type.
 */
package com.welmerio.house.common.service;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 从Spring容器中获取Bean
 */
@Component
public class SpringContextUtils implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * An instance method, so callers need this bean itself. It throws when no bean, or more than
     * one bean, matches the type.
     */
    public <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
