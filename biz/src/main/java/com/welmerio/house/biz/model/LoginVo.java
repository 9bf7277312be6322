package com.welmerio.house.biz.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 小程序登录请求: the temporary code and the encrypted user data of wx.getUserInfo.
 */
@Data
public class LoginVo implements Serializable {

    /**
     * Request keys are snake_case, such as wx_code. The annotations keep them fixed if the fields
     * are renamed.
     */
    @JsonProperty("wx_code")
    private String wxCode;
    @JsonProperty("iv")
    private String iv;
    @JsonProperty("raw_data")
    private String rawData;
    @JsonProperty("encrypted_data")
    private String encryptedData;
    @JsonProperty("signature")
    private String signature;
}
