/*
 * Converts objects to JSON text and back with one shared Jackson ObjectMapper, logging and
 * returning null instead of throwing on any failure.
 */
package com.welmerio.house.common.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JSON转换工具类(Jackson)，失败时返回null
 */
public class JsonUtils {

    private static final Logger log = LogManager.getLogger(JsonUtils.class);

    /**
     * The mapper is built once and never reconfigured, so Jackson's defaults apply to both
     * directions.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String objectToJson(Object data) {
        try {
            return MAPPER.writeValueAsString(data);
        } catch (Exception e) {
            log.error("对象转JSON失败", e);
            return null;
        }
    }

    public static <T> T jsonToPojo(String jsonData, Class<T> beanType) {
        try {
            return MAPPER.readValue(jsonData, beanType);
        } catch (Exception e) {
            log.error("JSON转对象失败", e);
            return null;
        }
    }
}
