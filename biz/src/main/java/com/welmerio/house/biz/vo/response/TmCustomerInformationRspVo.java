/*
 * Extends TmCustomerInformation with one account-name field, written to JSON as account. Because
 * callSuper is true, equals and hashCode compare the inherited fields as well as account.
 */
package com.welmerio.house.biz.vo.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.welmerio.house.biz.model.TmCustomerInformation;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 用户信息
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TmCustomerInformationRspVo extends TmCustomerInformation {

    @ApiModelProperty(value = "账号名称")
    @JsonProperty("account")
    private String account;

}
