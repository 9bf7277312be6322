/*
 * Starts the Spring Boot application in one of two ways: as a standalone process through main, or
 * as a deployable web archive inside a servlet container through configure; the class annotations
 * turn on caching, scheduled and async execution, and scan MyBatis mappers in two packages.
 */
package com.welmerio.house;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.web.bind.annotation.RestController;

@EnableCaching
@EnableScheduling
@EnableAsync
@SpringBootApplication
@RestController
@MapperScan(basePackages = { "com.welmerio.house.biz.dao", "com.welmerio.house.im.mapper" })
public class HouseApplication extends SpringBootServletInitializer {

    /**
     * 重写SpringBootServletInitializer，使应用可部署到tomcat等web容器中
     */
    @Override
    protected SpringApplicationBuilder configure(final SpringApplicationBuilder application) {
        // When a servlet container boots the app, this registers the class as the configuration
        // source, so the same annotations apply as in main.
        return application.sources(HouseApplication.class);
    }

    public static void main(String[] args) {
        SpringApplication springApplication = new SpringApplication(HouseApplication.class);
        // Writes the process id to a pid file during startup, so external scripts can locate the
        // running instance.
        springApplication.addListeners(new ApplicationPidFileWriter());
        springApplication.run(args);
    }
}
