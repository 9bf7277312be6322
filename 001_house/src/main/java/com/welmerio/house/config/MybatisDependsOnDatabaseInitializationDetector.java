package com.welmerio.house.config;

import java.util.Collections;
import java.util.Set;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.boot.sql.init.dependency.AbstractBeansOfTypeDependsOnDatabaseInitializationDetector;

/**
 * MyBatis(-Plus) 的 SqlSessionFactory 在 schema.sql 执行之后才创建，启动时读库的 bean(如地区缓存)能看到表。
 */
public class MybatisDependsOnDatabaseInitializationDetector extends AbstractBeansOfTypeDependsOnDatabaseInitializationDetector {

    @Override
    protected Set<Class<?>> getDependsOnDatabaseInitializationBeanTypes() {
        return Collections.singleton(SqlSessionFactory.class);
    }
}
