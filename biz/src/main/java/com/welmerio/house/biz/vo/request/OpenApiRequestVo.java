package com.welmerio.house.biz.vo.request;

import lombok.Data;

/**
 * 开放平台回调请求体: fromId is the user, toId the agent.
 */
@Data
public class OpenApiRequestVo {

    private String fromId;
    private String toId;
    private String sceneNum;
    private String link;
}
