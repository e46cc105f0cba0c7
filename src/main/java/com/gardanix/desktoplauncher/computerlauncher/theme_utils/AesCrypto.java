/*
 * Decrypts a Base64 string with AES, using the key string's own bytes as the key. Returns the
 * decoded text, or an empty result when the message is missing or any step fails.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    public static String decrypt(String message, String key) {
        String AESCBC = "";
        SecretKeySpec skeyspec = null;
        if ((message != null) && (!message.equals(""))) {
            try {
                // Key bytes come from the platform default charset and must total 16, 24 or 32
                // bytes, or init throws and the empty result is returned.
                skeyspec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); // AES
                cipher.init(Cipher.DECRYPT_MODE, skeyspec);//복호화시 사용하는 키
                // A wrong key or damaged padding throws here, so the catch leaves the result
                // empty.
                byte[] original = cipher.doFinal(android.util.Base64.decode(message, Base64.NO_WRAP));
                //string으로 변환을 한다.
                if (original != null) {
                    try {
                        AESCBC = new String(original);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        return AESCBC;
    }

}
