/*
 * Record of one share, pairing a user_id with a house_id, both strings. Its equals and hashCode
 * ignore the inherited timestamps.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 房源分享记录
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmHouseShareHistory extends BaseEntity implements Serializable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("house_id")
    private String houseId;
}
