/*
 * Links a user id to a house id with an int validity flag, serialised to JSON under snake_case
 * keys.
 */
package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class TmUserHouseRelation extends BaseEntity implements Serializable {

    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("house_id")
    private String houseId;
    @JsonProperty("is_valid")
    private int isValid;

}
