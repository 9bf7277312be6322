package com.welmerio.house.biz.model.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 微信解密后的用户信息, keys as WeChat names them.
 */
@Data
public class WxUserInfoDto implements Serializable {

    private String openId;
    private String nickName;
    private String avatarUrl;
}
