package com.welmerio.house.auth.utils.aes;

import java.util.Arrays;

/**
 * 去除解密结果的 PKCS7 填充
 */
public class WxPKCS7Encoder {

    public static byte[] decode(byte[] decrypted) {
        // The byte is read signed, so values above 127 turn negative and, like 0 or anything above
        // 32, strip nothing.
        int pad = decrypted[decrypted.length - 1];
        if (pad < 1 || pad > 32) {
            pad = 0;
        }
        return Arrays.copyOfRange(decrypted, 0, decrypted.length - pad);
    }
}
