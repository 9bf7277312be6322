/*
 * Query parameters for paging customer records by account, with an optional id list and accessors
 * generated by Lombok @Data.
 */
package com.welmerio.house.biz.vo.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class TmCustomerInformationReqVo {

    @ApiModelProperty("ID")
    private String account;


    @ApiModelProperty("每页显示的条目数")
    private Integer page_size;

    @ApiModelProperty("当前显示的页数")
    private Integer page_num;

    @ApiModelProperty("当前显示的页数")
    private Integer current;

    /**
     * Hidden from the API docs; this class does not compute limit or offset from the page fields.
     */
    @ApiModelProperty(value = "", hidden = true)
    private Integer limit;

    @ApiModelProperty(value = "", hidden = true)
    private Integer offset;

    @ApiModelProperty("客户管理 id")
    private List<String> customerInformationIdList;
}
