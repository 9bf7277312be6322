/*
 * Extends TmAgency with two integer counts, written to JSON as house_num and user_num; Lombok
 * generates the accessors and a toString.
 */
package com.welmerio.house.biz.vo.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.welmerio.house.biz.model.TmAgency;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class TmAgencyRspVo extends TmAgency {
    @JsonProperty("house_num")
    private Integer houseNum;
    @JsonProperty("user_num")
    private Integer userNum;
}
