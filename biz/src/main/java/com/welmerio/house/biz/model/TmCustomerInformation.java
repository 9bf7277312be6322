/*
 * Row for one prospective customer with audit user ids. Its equals and hashCode ignore the
 * inherited timestamps.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 意向客户信息; enable 0 marks a deleted row.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmCustomerInformation extends BaseEntity implements Serializable {

    @JsonProperty("customer_information_id")
    private String customerInformationId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("remark")
    private String remark;
    @JsonProperty("enable")
    private Integer enable;
    /**
     * create_user_id and update_user_id are strings, the same type as TmAdmin.adminId.
     */
    @JsonProperty("create_user_id")
    private String createUserId;
    @JsonProperty("update_user_id")
    private String updateUserId;
}
