/*
 * Two-state status enum with VALID as 1 and INVALID as -1; isValid compares a raw int against
 * VALID's code only.
 */
package com.welmerio.house.common.enums;

/**
 * 描述: 信息有效状态枚举
 */
public enum  HouseFocusStatusEnum {
    /**
     * 有效
     */
    VALID(1,"有效"),
    /**
     * 无效
     */
    INVALID(-1,"无效");

    private int status;
    private String desc;

    HouseFocusStatusEnum(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public static boolean isValid(int status){
        // Any value other than 1, such as 0 or -1, yields false.
        if(status == VALID.getStatus()){
            return true;
        }
        return false;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
