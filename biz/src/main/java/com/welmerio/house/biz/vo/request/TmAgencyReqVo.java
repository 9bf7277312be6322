/*
 * Agent list query with a store filter, the keyword gjz, paging fields and optional agent ids,
 * with accessors generated by Lombok @Data.
 */
package com.welmerio.house.biz.vo.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class TmAgencyReqVo {
    @ApiModelProperty("门店id")
    private Integer storeId;

    @ApiModelProperty("姓名,姓英文姓名,执照号码")
    private String gjz;

    @ApiModelProperty("每页显示的条目数")
    private Integer page_size;

    @ApiModelProperty("当前显示的页数")
    private Integer page_num;

    @ApiModelProperty("当前显示的页数")
    private Integer current;

    /**
     * Hidden from the API docs; nothing here derives it from page_size, page_num or current.
     */
    @ApiModelProperty(value = "", hidden = true)
    private Integer limit;

    @ApiModelProperty(value = "", hidden = true)
    private Integer offset;

    @ApiModelProperty("经纪人 id")
    private List<String> agencyUserIdList;
}
