/*
 * Sends a WeChat subscribe message to one user by passing the configured app id, secret,
 * mini-program state and template id, with the caller's parameter and data, to
 * WxOpUtils.subscribeMessageSend. The method has no @Async, so it runs on the caller's thread and
 * returns the result map directly.
 */
package com.welmerio.house.common.threadPools.service;

import com.welmerio.house.common.utils.WxOpUtils;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SyncWxSubscribeServiceImpl implements AsyncService{

    private static final Logger log = LogManager.getLogger(SyncWxSubscribeServiceImpl.class);

    @Value("${agency.wx.app.id}")
    private String agencyWxAppId;

    @Value("${agency.wx.app.secret}")
    private String agencyWxAppSecret;

    /**
     * All four values are injected from Spring properties and must be present at startup.
     */
    @Value("${wx_miniprogram_state}")
    private String wxMiniState;

    @Value("${wx_subscribe.template.id}")
    private String wxTemplateId;

    @Override
    public Map<String, Object> executeAsync(Map<String, Object> data, String parameter, String userOpenId) {
        log.info("================开始执行微信消息订阅================");
        Map<String, Object> result = WxOpUtils.subscribeMessageSend(agencyWxAppId, agencyWxAppSecret, userOpenId,
                wxMiniState, wxTemplateId, parameter, data);
        log.info("================微信消息订阅完成================");
        return result;
    }
}
