/*
 * Enumerates four login kinds, each carrying a label that toString returns instead of the constant
 * name.
 */
package com.welmerio.house.auth.shiro.role;

/**
 * @Description: 用于登录区分
 */
public enum  LoginType {

    USER("User"),
    MANAGER("Manager"),
    AGENT("Agent"),
    APP("App");

    private String  type;

    LoginType(String type){
        this.type = type;
    }

    @Override
    public String toString(){
        return type .toString();
    }
}
