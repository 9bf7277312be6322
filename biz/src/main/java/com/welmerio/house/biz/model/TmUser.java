/*
 * Mini-program user row with a WeChat open id, profile fields and an enable flag. Its equals and
 * hashCode ignore the inherited timestamps.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 小程序用户
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmUser extends BaseEntity implements Serializable {

    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("phone")
    private String phone;
    /**
     * gender is held as text here, not as a numeric code.
     */
    @JsonProperty("gender")
    private String gender;
    @JsonProperty("avatar")
    private String avatar;
    @JsonProperty("wx_open_id")
    private String wxOpenId;
    @JsonProperty("enable")
    private Integer enable;
}
