/*
 * Request body that links one agent to many houses, with accessors generated by Lombok @Data.
 */
package com.welmerio.house.biz.vo.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@ApiModel(value = "房源关联经纪人请求体", description = "房源关联经纪人请求体")
@Data
public class HouseAttachAgencyVO {

    @ApiModelProperty(value = "经纪人id", name = "agency_user_id", example = "dfakjlfdsja1232ksa")
    @JsonProperty("agency_user_id")
    private String agencyUserId;

    /**
     * Read from the house_ids key in the same way; an empty or missing array is not rejected here.
     */
    @ApiModelProperty(value = "待关联的房源id数组", name = "house_ids", example = "")
    @JsonProperty("house_ids")
    private List<String> houseIds;
}
