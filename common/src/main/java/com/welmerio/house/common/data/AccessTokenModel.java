/*
 * The field names mirror the JSON keys, so Lombok's getters are getAccess_token and getExpires_in.
 */
package com.welmerio.house.common.data;

import lombok.Data;

/**
 * 微信平台返回的AccessToken，字段名与返回JSON一致
 */
@Data
public class AccessTokenModel {

    private String access_token;

    private Integer expires_in;
}
