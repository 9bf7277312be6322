/*
 * Sale-type enum keyed by the string codes "1" to "3"; whetherLegalType checks whether an incoming
 * string equals any constant's code.
 */
package com.welmerio.house.common.enums;

/**
 * 描述: 房屋出售类型枚举
 *
 */
public enum  HouseSaleTypeEnum {
    /**
     * 新房
     */
    NEW_HOUSE("1","新房出售"),
    /**
     * 旧房
     */
    OLD_HOUSE("2","二手房出售"),
    /**
     * 出租
     */
    RENT_HOUSE("3", "租赁");

    private String type;

    private String desc;

    public static boolean whetherLegalType(String type) {
        for(HouseSaleTypeEnum typeEnum : HouseSaleTypeEnum.values()) {
            // equals is called on the constant's code, not on the argument, so a null type matches
            // nothing and the method returns false; matching is exact, so "01" or " 1" also fail.
            if(typeEnum.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    HouseSaleTypeEnum(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
