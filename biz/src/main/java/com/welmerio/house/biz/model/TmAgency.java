/*
 * Agent row with WeChat identity, store and audit fields. Its equals and hashCode ignore the
 * inherited timestamps.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 经纪人; agency_id is made by the database and keys the agent's cached token.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmAgency extends BaseEntity implements Serializable {

    @JsonProperty("agency_id")
    private String agencyId;
    @JsonProperty("agency_user_id")
    private String agencyUserId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("avatar")
    private String avatar;
    @JsonProperty("work_pass_image")
    private String workPassImage;
    @JsonProperty("wx_open_id")
    private String wxOpenId;
    /**
     * Free text here, not the Integer id that TmStore uses.
     */
    @JsonProperty("store")
    private String store;
    @JsonProperty("enable")
    private Integer enable;
    @JsonProperty("create_user_id")
    private String createUserId;
    /**
     * A Long, like SysDept.deptId, while the user ids beside it are strings.
     */
    @JsonProperty("create_user_dept_id")
    private Long createUserDeptId;
    @JsonProperty("update_user_id")
    private String updateUserId;
}
