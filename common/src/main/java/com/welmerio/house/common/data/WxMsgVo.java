/*
 * Lombok @Data bean carrying a message request's seven snake_case fields; data is an untyped
 * Object payload.
 */
package com.welmerio.house.common.data;

import lombok.Data;

@Data
public class WxMsgVo {

    private String access_token;

    private String touser;

    private String template_id;

    private String page;

    private Object data;

    private String miniprogram_state;

    private String lang;
}
