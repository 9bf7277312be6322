/*
 * Enumerates admin roles, each pairing an integer code with a Chinese label; validTypeAndSuper
 * scans the constants to accept any known code except SUPER_ADMIN's 0.
 */
package com.welmerio.house.common.enums;

public enum AdminTypeEnum {
    /**
     * 最高管理员（超级管理员）
     */
    SUPER_ADMIN(0,"超级管理员"),
    /**
     * 普通管理员
     */
    NORMAL_ADMIN(1,"普通管理员"),
    /**
     * 经纪人
     */
    AGENCY(2,"经纪人"),

    SUB_NORMAL_ADMIN(3,"二级普通管理员"),

    /**
     * 默认值，未分配角色的
     */
    DEFAULT(-1,"未分配角色");

    private Integer type;

    private String desc;

    /**
     * 判断是否存在，且不为最高管理员
     */
    public static boolean validTypeAndSuper(Integer type) {
        // A null code is rejected first, since Integer.compareTo(null) in the loop would throw a
        // NullPointerException.
        if (null == type) {
            return false;
        }
        for(AdminTypeEnum ty : AdminTypeEnum.values()) {
            // 不是超级管理员
            if(AdminTypeEnum.SUPER_ADMIN != ty
                    && ty.getType().compareTo(type) == 0){
                // Example: 1 matches NORMAL_ADMIN and returns true, -1 matches DEFAULT and is also
                // accepted, while 0 only matches SUPER_ADMIN and falls through to false.
                return true;
            }
        }
        return false;
    }

    AdminTypeEnum(Integer type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public Integer getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }
}
