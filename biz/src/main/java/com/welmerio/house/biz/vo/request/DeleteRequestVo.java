package com.welmerio.house.biz.vo.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * Either list may be set depending on entity type; nothing here checks that one or both
 * are present.
 */
@ApiModel(value = "删除请求体", description = "删除请求体")
@Data
public class DeleteRequestVo {

    @ApiModelProperty(value = "数字类型id列表，地区、门店请用此列表", name = "intIds", example = "[1 ,2,3]")
    private List<Integer> intIds;

    @ApiModelProperty(value = "字符串类型id列表，房源、经纪人、楼盘请用此列表", name = "strIds", example = "[\"1\" ,\"2\",\"3\"]")
    private List<String> strIds;
}
