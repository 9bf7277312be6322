/*
 * Sends blocking HTTP GET and JSON POST requests through Apache HttpClient and returns the
 * response body as UTF-8 text, or null after logging any exception. doGet and doPostJsonWithHeader
 * each build their request and pass it to execute, which opens a new default client for that one
 * call and closes the client and the response once the body is read. doPostJson is
 * doPostJsonWithHeader with no headers, and no state other than the logger is kept between calls.
 */
package com.welmerio.house.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * HTTP请求工具类；返回响应体文本(UTF-8)，请求失败时返回null
 */
public class HttpClientUtil {

    private static final Logger log = LogManager.getLogger(HttpClientUtil.class);

    /**
     * URIBuilder adds the parameters in the map's iteration order and URL-encodes them, and a null
     * map sends the URL unchanged. A malformed URL throws inside the try, so the caller gets null
     * rather than an exception.
     */
    public static String doGet(String url, Map<String, String> params) {
        try {
            URIBuilder builder = new URIBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addParameter(entry.getKey(), entry.getValue());
                }
            }
            return execute(new HttpGet(builder.build()));
        } catch (Exception e) {
            log.error("GET请求失败:" + url, e);
            return null;
        }
    }

    public static String doPostJson(String url, String json) {
        return doPostJsonWithHeader(url, json, null);
    }

    /**
     * Header values are turned into text with String.valueOf, so a null value is sent as the text
     * "null". A null header map adds no headers.
     */
    public static String doPostJsonWithHeader(String url, String json, Map<String, Object> headers) {
        try {
            HttpPost httpPost = new HttpPost(url);
            if (headers != null) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    httpPost.setHeader(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // The response status is never inspected, so an error status returns its body like any
            // other reply.
            httpPost.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
            return execute(httpPost);
        } catch (Exception e) {
            log.error("POST请求失败:" + url, e);
            return null;
        }
    }

    /**
     * The try-with-resources closes the response and then the client, even when reading fails, and
     * the exception goes to the caller's catch. The UTF-8 argument applies only when the response
     * declares no charset of its own.
     */
    private static String execute(HttpUriRequest request) throws Exception {
        try (CloseableHttpClient httpClient = HttpClients.createDefault();
             CloseableHttpResponse response = httpClient.execute(request)) {
            return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }
}
