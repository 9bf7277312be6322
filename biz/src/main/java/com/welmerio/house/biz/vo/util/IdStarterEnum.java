/*
 * Each constant pairs a distinct four-digit starter string with a description. Passing a starter
 * to generatorUuid puts it at the front of the id, so the first four characters tell which table
 * an id was made for.
 */
package com.welmerio.house.biz.vo.util;

/**
 * 获取不同业务下全局Id起始位置
 */
public enum IdStarterEnum {
    DEFAULT("1001","默认表id初始值"),
    USER("1002","用户表id初始值"),
    AGENCY("1003","经纪人表id初始值"),
    HOUSE("1004","房屋表id初始值"),
    ESTATE("1005","小区表id初始值"),
    CITY("1006","城市表id初始值"),
    HISTORY("1007","浏览/分享历史表id初始值");

    private String starter;
    private String desc;

    IdStarterEnum(String starter, String desc){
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
