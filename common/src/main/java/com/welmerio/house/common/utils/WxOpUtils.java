/*
 * Wraps the WeChat mini-program HTTP API: exchanging a temporary login code for an openid and
 * session key, fetching and caching an access token per appId, sending subscribe messages, and
 * requesting a mini-program QR code either as a parsed reply or written to a local file. Every
 * method is static and reads the shared static API host, which Spring overwrites through the
 * setter when the component is built. Token-using methods start from getAccessToken, which checks
 * the cache behind JedisUtil under a key per appId and stores new tokens for 3600 seconds.
 * subscribeMessageSend and getWxQRCode call updateAccessToken and resend once when the platform
 * answers 40001. JSON replies are turned into plain maps by parseJSON2Map.
 */
package com.welmerio.house.common.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.welmerio.house.common.data.AccessTokenModel;
import com.welmerio.house.common.data.SubscribeMessageVo;
import com.welmerio.house.common.data.WxMsgVo;
import com.welmerio.house.common.enums.ResultCodeEnum;
import com.welmerio.house.common.exception.CommonBaseException;
import com.welmerio.house.common.utils.jedis.JedisUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * 微信小程序工具类
 */
@Component
public class WxOpUtils {

    private static final Logger log = LogManager.getLogger(WxOpUtils.class);

    /**
     * Keys of the jscode2session reply; tryLoginWx reads both and rejects the login when either
     * one is blank.
     */
    public static final String SESSION_KEY = "session_key";
    public static final String WX_OPEN_ID_KEY = "openid";


    private static String wxApiHost = "https://api.weixin.qq.com";

    /**
     * Spring calls this instance setter on the component, but it writes the shared static field,
     * so every later static call uses the configured host.
     */
    @Value("${wx.api.host:https://api.weixin.qq.com}")
    public void setWxApiHost(String host) {
        wxApiHost = host;
    }

    private static final String SUBSCRIBE_REQUEST_URL = "/cgi-bin/message/subscribe/send?access_token=";
    private static final String SUBSCRIBE_ACCESS_TOKEN_URL = "/cgi-bin/token";
    /**
     * The appId is appended to this prefix, e.g. appId wx123 gives the cache key
     * access_token-wx123, so each mini-program keeps its own token.
     */
    private static final String ACCESS_TOKEN_KEY = "access_token-";

    /**
     * 调用微信平台，验证临时Code，获取小程序用户OpenId
     *
     * @param code     微信生成的小程序临时登陆Code
     * @param appid    访问微信的小程序ID
     * @param secret   访问微信的小程序秘钥
     * @return 微信平台返回的Map对象，请求失败时为null
     */
    public static Map<String, Object> getWxUserOpenid(String code, String appid, String secret) {
        StringBuilder url = new StringBuilder(wxApiHost + "/sns/jscode2session?");
        url.append("appid=").append(appid).append("&secret=").append(secret).append("&js_code=").append(code)
                .append("&grant_type=authorization_code");
        Map<String, Object> map = null;
        // A new client is built for each call; the finally block closes it whether the request
        // succeeds or throws.
        CloseableHttpClient client = HttpClientBuilder.create().build();
        try {
            log.info("jscode2session appid={}", appid);
            HttpGet get = new HttpGet(url.toString());
            HttpResponse response = client.execute(get);
            HttpEntity result = response.getEntity();
            String content = EntityUtils.toString(result);
            // A body that does not parse, or any exception during the request, ends in the catch
            // below, so callers get null instead of an exception.
            JSONObject res = JSONObject.parseObject(content);
            // The session key is not logged.
            log.info("微信小程序平台返回:openid={},errcode={},errmsg={}", res.get(WX_OPEN_ID_KEY), res.get("errcode"), res.get("errmsg"));
            // The platform reports errors inside an ordinary JSON reply through errcode and
            // errmsg, so a rejected code still gives a non-null map; tryLoginWx catches that case
            // by checking openid and session_key.
            map = parseJSON2Map(res);
        } catch (Exception e) {
            // 请求失败时返回null
            log.error("调用微信小程序登录接口失败", e);
        } finally {
            IOUtils.closeQuietly(client);
        }
        // Null only when an exception was thrown; tryLoginWx treats null and an empty map the same
        // way.
        return map;
    }

    /**
     * 调用微信平台，获取令牌
     *
     * @param appId    小程序AppId
     * @param secret   小程序Secret
     * @return AccessToken
     */
    public static String getAccessToken(String appId, String secret) {
        // 先去缓存中获取AccessToken ， 如果缓存中存在，直接返回
        if (JedisUtil.exists(ACCESS_TOKEN_KEY + appId)) {
            // A cached token is returned without asking the platform; only the cache entry's
            // 3600-second expiry, or a call to updateAccessToken, replaces it.
            return JedisUtil.getStringValue(ACCESS_TOKEN_KEY + appId);
        }

        //如果缓存中不存在，开始向微信发起请求，获取新的AccessToken
        Map<String, String> param = new HashMap<>();
        param.put("grant_type", "client_credential");
        param.put("appid", appId);
        param.put("secret", secret);
        String vxResult = HttpClientUtil.doGet(wxApiHost + SUBSCRIBE_ACCESS_TOKEN_URL, param);
        log.info("获取AccessToken, appid={}", appId);
        // The reply is mapped onto AccessTokenModel and its token is cached as is;
        // createQRCodeLimit and getWxQRCode check the returned token for blank before using it.
        AccessTokenModel accessTokenModel = JsonUtils.jsonToPojo(vxResult, AccessTokenModel.class);

        // 将AccessToken存入缓存中
        JedisUtil.setStringValue(ACCESS_TOKEN_KEY + appId, accessTokenModel.getAccess_token(), 3600);

        return accessTokenModel.getAccess_token();
    }

    /**
     * 调用微信平台，获取新的令牌
     *
     * @param appId    小程序AppId
     * @param secret   小程序Secret
     * @return 新的AccessToken
     */
    public static String updateAccessToken(String appId, String secret) {
        // 发起请求，获取新的AccessToken
        Map<String, String> param = new HashMap<>();
        param.put("grant_type", "client_credential");
        param.put("appid", appId);
        param.put("secret", secret);
        // Same request as getAccessToken but without the cache lookup, so it always contacts the
        // platform and overwrites the cached entry for this appId.
        String vxResult = HttpClientUtil.doGet(wxApiHost + SUBSCRIBE_ACCESS_TOKEN_URL, param);
        log.info("更新AccessToken, appid={}", appId);
        AccessTokenModel accessTokenModel = JsonUtils.jsonToPojo(vxResult, AccessTokenModel.class);

        // 将AccessToken存入缓存中
        JedisUtil.setStringValue(ACCESS_TOKEN_KEY + appId, accessTokenModel.getAccess_token(), 3600);

        return accessTokenModel.getAccess_token();
    }

    /**
     * 调用微信平台的订阅消息接口，发送订阅消息
     *
     * @param appId      小程序AppId
     * @param appSecret  小程序Secret
     * @param userOpenId 微信用户OpenId
     * @param miniState  跳转小程序类型
     * @param templateId 订阅消息模板ID
     * @param page       点击模板跳转路径
     * @param tmpContent 订阅消息中需要的动态内容
     * @return 微信平台返回的Map对象
     */
    public static Map<String, Object> subscribeMessageSend(String appId, String appSecret, String userOpenId,
                                                           String miniState, String templateId, String page, Map<String, Object> tmpContent) {
        //订阅消息对象
        SubscribeMessageVo data = new SubscribeMessageVo();
        // Only thing1, thing2, thing3 and time4 are read from tmpContent; other keys are ignored,
        // and each present value must be a String or the cast throws ClassCastException.
        data.setThing1(new SubscribeMessageVo.Thing1((String) tmpContent.get("thing1")));
        data.setThing2(new SubscribeMessageVo.Thing2((String) tmpContent.get("thing2")));
        data.setThing3(new SubscribeMessageVo.Thing3((String) tmpContent.get("thing3")));
        data.setTime4(new SubscribeMessageVo.Time4((String) tmpContent.get("time4")));

        //微信平台请求Vo
        WxMsgVo wxMssVO = new WxMsgVo();
        // The token is used both in the request body and in the query string; the retry branch
        // replaces it in both places.
        String accessToken = getAccessToken(appId, appSecret);
        wxMssVO.setAccess_token(accessToken);
        wxMssVO.setTouser(userOpenId);
        wxMssVO.setTemplate_id(templateId);
        wxMssVO.setData(data);
        wxMssVO.setMiniprogram_state(miniState);
        wxMssVO.setLang("zh_CN");
        wxMssVO.setPage(page);

        String url = wxApiHost + SUBSCRIBE_REQUEST_URL + accessToken;
        String json = JsonUtils.objectToJson(wxMssVO);

        //第一次发起请求
        String vxResult = HttpClientUtil.doPostJson(url, json);
        //将返回结果转化为Map ，方便使用
        JSONObject res = JSONObject.parseObject(vxResult);
        Map<String, Object> map = parseJSON2Map(res);

        //如果微信平台返回数据中存在errcode
        if (null != map && map.containsKey("errcode")) {
            // The cast relies on fastjson parsing a numeric errcode as an Integer.
            int errorCode = (Integer) map.get("errcode");
            String errmsg = (String) map.get("errmsg");
            log.info("微信消息订阅完成，返回码={},返回描述={}", errorCode, errmsg);
            // Outcomes: no errcode or errcode 0 returns the map; 40001 refreshes the token and
            // resends once; any other code, or a retry that still carries a non-zero errcode,
            // throws D019.
            if (errorCode != 0) {
                if (errorCode == 40001) {
                    //如果返回码错误值是AccessToken过期了，那么重新获取AccessToken后再次进行尝试发起请求工作
                    log.info("token过期了");
                    // updateAccessToken skips the cache so the stale entry is overwritten, and the
                    // body is serialized again because it also carries the token.
                    accessToken = updateAccessToken(appId, appSecret);
                    wxMssVO.setAccess_token(accessToken);
                    url = wxApiHost + SUBSCRIBE_REQUEST_URL + accessToken;
                    json = JsonUtils.objectToJson(wxMssVO);

                    //第二次发起请求
                    vxResult = HttpClientUtil.doPostJson(url, json);
                    //将返回结果转化为Map ，方便使用
                    res = JSONObject.parseObject(vxResult);
                    map = parseJSON2Map(res);
                    // Success on the retry means a reply without errcode or with errcode 0;
                    // Integer.valueOf(0).equals compares without unboxing, so a null errcode
                    // simply counts as failure.
                    if (map != null && (!map.containsKey("errcode") || Integer.valueOf(0).equals(map.get("errcode")))) {
                        return map;
                    }
                }
                //如果第二次请求依然错误，那么就抛出异常
                throw new CommonBaseException(ResultCodeEnum.D019);
            }
        }
        // Reached when the first reply had no errcode or an errcode of 0.
        return map;
    }

    /**
     * 将返回为JSON的微信平台对象转化为Map对象，方便取出部分值
     *
     * @param json 返回JSON
     * @return 方便操作的Map
     */
    public static Map<String, Object> parseJSON2Map(JSONObject json) {
        // Recursively copies a fastjson object into a HashMap: arrays become lists of maps, and
        // every other value, nested objects included, is stored as it is; an empty object gives an
        // empty map and a null argument throws NullPointerException.
        Map<String, Object> map = new HashMap<>();
        for (Object k : json.keySet()) {
            Object v = json.get(k);
            if (v instanceof JSONArray) {
                List<Map<String, Object>> list = new ArrayList<>();
                Iterator<Object> it = ((JSONArray) v).iterator();
                while (it.hasNext()) {
                    // Each array element must be a JSON object; an array such as [1,2] or ["a"]
                    // throws ClassCastException here.
                    JSONObject itemJson = (JSONObject) it.next();
                    list.add(parseJSON2Map(itemJson));
                }
                map.put(k.toString(), list);
            } else {
                map.put(k.toString(), v);
            }
        }
        return map;
    }

    /**
     * 执行微信小程序登陆操作
     *
     * @param wxTempCode 微信生成的小程序临时登陆code
     * @param wxAppId    小程序Appid
     * @param appSecret  小程序秘钥
     * @return 微信平台返回对象
     */
    public static Map<String, Object> tryLoginWx(String wxTempCode, String wxAppId, String appSecret) {
        log.info("=============小程序登录开始==============");
        Map<String, Object> wxResult = getWxUserOpenid(wxTempCode, wxAppId, appSecret);
        // Covers both a failed request, which returns null, and an empty reply.
        if (CollectionUtils.isEmpty(wxResult)) {
            log.info("微信平台登录返回为空");
            throw new CommonBaseException(ResultCodeEnum.D005);
        }
        String wxSessionKey = (String) wxResult.get(SESSION_KEY);
        String wxOpenId = (String) wxResult.get(WX_OPEN_ID_KEY);
        // A platform error reply carries errcode but no openid or session_key, so it fails here
        // with the same D005 as an empty reply.
        if (StringUtils.isBlank(wxOpenId) || StringUtils.isBlank(wxSessionKey)) {
            log.info("微信登录返回信息有误，openId={} , sessionKey={}", wxOpenId, wxSessionKey);
            throw new CommonBaseException(ResultCodeEnum.D005);
        }
        log.info("=============小程序登录完成==============");
        return wxResult;
    }

    /**
     * 调用微信平台获取小程序二维码
     *
     * @param path      二维码扫码后的跳转路径
     * @param wxAppId   小程序Appid
     * @param appSecret 小程序秘钥
     * @return 微信平台返回对象
     */
    public static Map<String, Object> createQRCodeLimit(String path, String wxAppId, String appSecret) {
        // The token comes from the cache when present; this method has no 40001 retry, so such a
        // reply ends as D044 below.
        String token = WxOpUtils.getAccessToken(wxAppId, appSecret);
        if (StringUtils.isBlank(token)) {
            throw new CommonBaseException(ResultCodeEnum.D042);
        }
        //二维码生成请求对象
        Map<String, Object> request = new HashMap<>();
        request.put("path", path);
        // The only request field is path, so the platform's own defaults apply to all other QR
        // code options.
        String url = wxApiHost + "/cgi-bin/wxaapp/createwxaqrcode?access_token=" + token;
        String json = JsonUtils.objectToJson(request);
        String vxResult = HttpClientUtil.doPostJson(url, json);
        //将返回结果转化为Map ，方便使用；返回的图片不是JSON，得到空Map
        JSONObject res = JSONObject.isValidObject(vxResult) ? JSONObject.parseObject(vxResult) : new JSONObject();
        Map<String, Object> map = WxOpUtils.parseJSON2Map(res);
        // A reply without errcode is the image and counts as success; no reply at all is D044.
        // 45029 gets its own code, D043, and any other non-zero errcode maps to D044.
        if (map.containsKey("errcode")) {
            int code = (Integer) map.get("errcode");
            if (code == 45029) {
                throw new CommonBaseException(ResultCodeEnum.D043);
            }
            if (code != 0) {
                throw new CommonBaseException(ResultCodeEnum.D044);
            }
        } else if (vxResult == null) {
            throw new CommonBaseException(ResultCodeEnum.D044);
        }
        // On success the map is empty, because the image body is not JSON; the result signals
        // success only and carries no image data.
        return map;
    }

    /**
     * 调用微信平台生成小程序二维码，并保存到指定的本地文件
     *
     * @param path          二维码扫码后的跳转路径
     * @param wxAppId       小程序Appid
     * @param appSecret     小程序秘钥
     * @param targetTmpPath 二维码图片保存路径
     */
    public static void getWxQRCode(String path, String wxAppId, String appSecret, String targetTmpPath) {
        // Declared outside the try so the finally block can close it on every path, including
        // exceptions.
        CloseableHttpClient httpClient = null;
        try {
            String token = WxOpUtils.getAccessToken(wxAppId, appSecret);
            if (StringUtils.isBlank(token)) {
                throw new CommonBaseException(ResultCodeEnum.D042);
            }
            String urlStr = wxApiHost + "/cgi-bin/wxaapp/createwxaqrcode?access_token=" + token;
            HttpResponse response = null;
            InputStream is = null;
            HttpPost httpPost = null;
            httpClient = HttpClients.createDefault();
            //设置请求的路径
            httpPost = new HttpPost(urlStr);
            //请求参数
            Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("path", path);
            // The body is the JSON object {"path": path}, encoded as UTF-8.
            StringEntity requestEntity = new StringEntity(JSONObject.toJSONString(jsonMap), "utf-8");
            requestEntity.setContentEncoding("UTF-8");
            httpPost.setHeader("Content-type", "application/json");
            httpPost.setEntity(requestEntity);
            //向微信服务器发送post请求
            response = httpClient.execute(httpPost);
            int code = response.getStatusLine().getStatusCode();
            // Only a 200 status goes on; even then the body may be a JSON error instead of an
            // image, which the size check below detects.
            if (HttpStatus.OK.value() == code) {
                // Buffered, so that a chunked reply (length -1) also has its real length
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
                //返回的是文件流的方式(返回的是图片)
                is = response.getEntity().getContent();
            } else {
                throw new CommonBaseException(ResultCodeEnum.D044);
            }
            // 返回长度小于1000字节时视为微信平台返回了错误信息（JSON），而不是图片
            if (response.getEntity().getContentLength() < 1000) {
                // A second read of getContent works because the entity was buffered above; the
                // same bytes are still available through is.
                String result = IOUtils.toString(response.getEntity().getContent());
                // A small body that does not parse as a JSON object ends in an exception, which
                // the outer catch maps to D044.
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.containsKey("errcode")) {
                    int errcode = jsonObject.getInteger("errcode");
                    if (errcode == 40001) {  //AccessToken过期了，重新获取
                        log.info("token过期了");
                        // Only 40001 leads to a retry, made once with a token fetched past the
                        // cache; the same client sends the second POST.
                        token = WxOpUtils.updateAccessToken(wxAppId, appSecret);
                        response = null;
                        urlStr = wxApiHost + "/cgi-bin/wxaapp/createwxaqrcode?access_token=" + token;
                        //设置请求的路径
                        httpPost = new HttpPost(urlStr);
                        //请求参数
                        jsonMap = new HashMap<>();
                        jsonMap.put("path", path);
                        requestEntity = new StringEntity(JSONObject.toJSONString(jsonMap), "utf-8");
                        requestEntity.setContentEncoding("UTF-8");
                        httpPost.setHeader("Content-type", "application/json");
                        httpPost.setEntity(requestEntity);
                        //向微信服务器发送post请求
                        response = httpClient.execute(httpPost);
                        code = response.getStatusLine().getStatusCode();
                        if (HttpStatus.OK.value() == code) {
                            response.setEntity(new BufferedHttpEntity(response.getEntity()));
                            //返回的是文件流的方式(返回的是图片)
                            is = response.getEntity().getContent();
                        } else {
                            throw new CommonBaseException(ResultCodeEnum.D044);
                        }
                    }
                }
                // Checked again after any retry: a small body with another errcode, or a retry
                // reply that is still small, ends as D044, while a large reply is written to the
                // file.
                if (response.getEntity().getContentLength() < 1000) {
                    throw new CommonBaseException(ResultCodeEnum.D044);
                }
            }
            // is points to whichever response passed the checks; FileOutputStream creates the file
            // or overwrites an existing one at this path.
            File localFile = new File(targetTmpPath);
            FileOutputStream fileOutputStream = new FileOutputStream(localFile);
            // The image is copied with no size limit; both streams are closed even when it fails.
            try {
                IOUtils.copy(is, fileOutputStream);
            } finally {
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(fileOutputStream);
            }
        } catch (Exception e) {
            // Every failure, including the D042 and D044 thrown inside the try, is logged and
            // rethrown as D044, so callers of this method only ever see D044.
            log.error("下载微信小程序二维码出现异常", e);
            throw new CommonBaseException(ResultCodeEnum.D044);
        } finally {
            IOUtils.closeQuietly(httpClient);
        }
    }

    /**
     * 从输入流中获取字节数组
     *
     * @param inStream 输入流，读取完毕后关闭
     * @return 读取到的全部字节
     * @throws Exception 读取失败时抛出
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception {
        // Copies up to 1024 bytes per read until read returns -1, keeping the whole stream in
        // memory, then closes the caller's stream once reading has finished.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        //创建一个Buffer
        byte[] buffer = new byte[1024];
        //每次读取的长度，如果为-1，代表全部读取完毕
        int len = 0;
        //从输入流读取数据到buffer中
        while ((len = inStream.read(buffer)) != -1) {
            //将buffer中读到的数据写入输出流，0为起始位置，len为长度
            outStream.write(buffer, 0, len);
        }
        //关闭输入流
        inStream.close();
        //返回输出流中的字节数组
        return outStream.toByteArray();
    }

}
