/*
 * Holds an old agent id, a new agent id and a house id for relinking one house; Lombok @Data
 * generates the accessors, and no field is validated, so any may be null or equal.
 */
package com.welmerio.house.biz.vo.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value = "修改房源关联经纪人请求体", description = "修改房源关联经纪人请求体")
@Data
public class HouseAttachAgencyChange {
    @ApiModelProperty(value = "原经纪人id", name = "agencyUserIdOld", example = "dfakjlfdsja1232ksa")
    private String agencyUserIdOld;
    @ApiModelProperty(value = "新经纪人id", name = "agencyUserIdNew", example = "dfakjlfdsja1232ksa")
    private String agencyUserIdNew;
    @ApiModelProperty(value = "房源id", name = "houseId", example = "")
    private String houseId;
}
