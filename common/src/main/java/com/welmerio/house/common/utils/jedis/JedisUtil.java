/*
 * Gives static helpers for Redis string keys over one JedisPool kept in a static field. Spring
 * creates the component, and init then builds the pool from the host and port properties,
 * defaulting to localhost and 6379. Each helper borrows a connection and returns it to the pool
 * through try-with-resources. A static call made before init has run finds the pool still null.
 */
package com.welmerio.house.common.utils.jedis;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Redis工具类；连接池在启动时由spring.redis.host/port建立
 */
@Component
public class JedisUtil {

    private static JedisPool pool;

    @Value("${spring.redis.host:localhost}")
    private String host;

    @Value("${spring.redis.port:6379}")
    private int port;

    @PostConstruct
    public void init() {
        pool = new JedisPool(host, port);
    }

    public static boolean exists(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.exists(key);
        }
    }

    public static String getStringValue(String key) {
        try (Jedis jedis = pool.getResource()) {
            return jedis.get(key);
        }
    }

    public static void setStringValue(String key, String value) {
        try (Jedis jedis = pool.getResource()) {
            jedis.set(key, value);
        }
    }

    /**
     * setex stores the value and its time to live in seconds in one command.
     */
    public static void setStringValue(String key, String value, int seconds) {
        try (Jedis jedis = pool.getResource()) {
            jedis.setex(key, seconds, value);
        }
    }

    public static void expire(String key, int seconds) {
        try (Jedis jedis = pool.getResource()) {
            jedis.expire(key, seconds);
        }
    }
}
