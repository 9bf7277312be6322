/*
 * Admin account row. Its equals and hashCode skip the inherited create and modify times, so two
 * rows that differ only in those times compare equal.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 管理员; type follows AdminTypeEnum (-1 until a role is given).
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmAdmin extends BaseEntity implements Serializable {

    @JsonProperty("admin_id")
    private String adminId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("passwd")
    private String passwd;
    @JsonProperty("email")
    private String email;
    @JsonProperty("avatar")
    private String avatar;
    /**
     * An Integer, so the -1 placeholder fits.
     */
    @JsonProperty("type")
    private Integer type;
    /**
     * A Long, the same type as SysDept.deptId.
     */
    @JsonProperty("dept_id")
    private Long deptId;
    @JsonProperty("enable")
    private Integer enable;
}
