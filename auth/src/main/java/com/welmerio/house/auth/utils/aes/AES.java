/*
 * Decrypts AES in CBC mode with a key and IV the caller supplies.
 */
package com.welmerio.house.auth.utils.aes;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 解密，结果保留 PKCS7 填充(由 WxPKCS7Encoder 去除)
 */
public class AES {

    public byte[] decrypt(byte[] content, byte[] key, byte[] iv) throws GeneralSecurityException {
        // With NoPadding, the content length must be a multiple of 16 bytes, the key 16, 24 or 32
        // bytes and the IV 16 bytes, or the JCE throws.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(content);
    }
}
