package com.welmerio.house.biz.vo.response;

import com.welmerio.house.biz.model.TmCustomerInformation;

import io.swagger.annotations.ApiModelProperty;

/**
 * 用户信息
 */
public class TmCustomerInformationRspVo extends TmCustomerInformation {

    /**
     * Account name added to the inherited customer fields.
     */
    @ApiModelProperty(value = "账号名称")
    private String account;

}
