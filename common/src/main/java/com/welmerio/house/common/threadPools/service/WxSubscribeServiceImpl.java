/*
 * Sends a WeChat subscribe message through WxOpUtils.subscribeMessageSend using the configured app
 * credentials, mini-program state and template id. The method is marked @Async on the
 * "asyncServiceExecutor" pool. When it is called through the Spring proxy, it runs on that
 * executor. Because its return type is a plain Map rather than a Future, Spring hands the caller
 * null. A call from inside the same bean bypasses the proxy and runs synchronously.
 */
package com.welmerio.house.common.threadPools.service;

import com.welmerio.house.common.utils.WxOpUtils;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class WxSubscribeServiceImpl implements AsyncService{

    private static final Logger log = LogManager.getLogger(WxSubscribeServiceImpl.class);

    @Value("${agency.wx.app.id}")
    private String agencyWxAppId;

    @Value("${agency.wx.app.secret}")
    private String agencyWxAppSecret;

    @Value("${wx_miniprogram_state}")
    private String wxMiniState;

    @Value("${wx_subscribe.template.id}")
    private String wxTemplateId;

    @Override
    @Async("asyncServiceExecutor")
    public Map<String, Object> executeAsync(Map<String, Object> data, String parameter, String userOpenId) {
        log.info("================开始执行微信消息订阅================");
        Map<String, Object> result = WxOpUtils.subscribeMessageSend(agencyWxAppId, agencyWxAppSecret, userOpenId,
                wxMiniState, wxTemplateId, parameter, data);
        log.info("================微信消息订阅完成================");
        return result;
    }
}
