/*
 * Maps each table kind to a four-digit string starter, 1001 through 1007 in declaration order,
 * with a label; the enum only stores these pairs and returns them through getters.
 */
package com.welmerio.house.common.enums;

/**
 * 描述: 表ID起始位枚举
 *
 */
public enum  IdStarterEnum {
    /**
     * 默认
     */
    DEFAULT("1001","默认表id初始值"),
    /**
     * 用户表id
     */
    USER("1002","用户表id初始值"),
    /**
     * 经纪人表id
     */
    AGENCY("1003","经纪人表id初始值"),
    /**
     * 房源表id
     */
    HOUSE("1004","房屋表id初始值"),
    /**
     * 小区表id
     */
    ESTATE("1005","小区表id初始值"),
    /**
     * 城市表id
     */
    CITY("1006","城市表id初始值"),
    /**
     * 浏览/分享历史表id
     */
    HISTORY("1007","浏览/分享历史表id初始值");

    /**
     * Held as a String rather than a number, so getStarter returns text such as "1004" for HOUSE.
     */
    private String starter;
    private String desc;

    IdStarterEnum(String starter, String desc) {
        this.starter = starter;
        this.desc = desc;
    }

    public String getStarter() {
        return starter;
    }

    public String getDesc() {
        return desc;
    }
}
