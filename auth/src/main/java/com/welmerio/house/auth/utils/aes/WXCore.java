/*
 * Decrypts an encrypted payload using a session key and IV, all three Base64-encoded, and parses
 * the plaintext as JSON. The inputs are Base64-decoded, decrypted with AES, passed through
 * WxPKCS7Encoder.decode, turned into a UTF-8 string and then parsed.
 */
package com.welmerio.house.auth.utils.aes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 微信敏感内容转换
 */
public class WXCore {

    private static final Logger log = LogManager.getLogger(WXCore.class);

    private static final String WATERMARK = "watermark";
    private static final String APPID = "appid";

    /**
     * @Description: 敏感数据解密
     */
    public  static JSONObject decrypt(String appId,String encryptedData, String sessionKey,String iv){
        String result = "";
        // This stays null when decryption returns no bytes or any step throws, so callers must
        // handle a null result; a blank plaintext gives an empty JSONObject instead.
        JSONObject resultJson = null;
        log.info("解密的数据为:{}",encryptedData);
        log.info("解密的iv为:{}",iv);
        try {
            AES aes = new AES();
            byte[] resultByte = aes.decrypt(Base64.decodeBase64(encryptedData), Base64.decodeBase64(sessionKey), Base64.decodeBase64(iv));
            if(null != resultByte && resultByte.length > 0){
                result = new String(WxPKCS7Encoder.decode(resultByte), StandardCharsets.UTF_8);
                if(StringUtils.isNotBlank(result)){
                    resultJson = JSON.parseObject(result);
                }else {
                    log.info("解密出来的的字符串为空，将返回空的json对象");
                    resultJson = new JSONObject();
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so an error in decoding, decryption or JSON
            // parsing ends in the null return below rather than an exception.
            log.info("解密出错:{}",e);
        }
        return resultJson;
    }

    /**
     * Prints the current time in milliseconds and takes no part in decryption.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(System.currentTimeMillis());
    }
}
