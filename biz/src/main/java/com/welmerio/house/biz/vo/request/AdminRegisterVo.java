package com.welmerio.house.biz.vo.request;

import lombok.Data;

/**
 * 管理员注册/登录/修改密码请求体; sent on as it is to the account service, which names its keys
 * in camelCase.
 */
@Data
public class AdminRegisterVo {

    private String phoneNum;
    private String msgAuthCode;
    private String password;
    /**
     * confirmPwd is only carried along; this class does not compare it with password.
     */
    private String confirmPwd;
    private String nickName;
    private String country;
}
