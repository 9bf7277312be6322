/*
 * Builds an ID from the starter, then the last 15 hex characters of a dashless random UUID, then
 * the current epoch milliseconds. Today's milliseconds have 13 digits, so the result is 28
 * characters longer than the starter.
 */
package com.welmerio.house.common.utils;

import java.util.Date;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UUidGenerator {

    Logger logger=LoggerFactory.getLogger(UUidGenerator.class);

    public static String generatorUuid(String starter){

        StringBuilder stringBuilder = new StringBuilder();

        String tmp = UUID.randomUUID().toString().replace("-", "");
        tmp = tmp.substring(tmp.length() - 15);
        stringBuilder.append(starter).append(tmp).append(new Date().getTime());

        return stringBuilder.toString();
    }
}
