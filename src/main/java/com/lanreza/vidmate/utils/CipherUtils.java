package com.lanreza.vidmate.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's encoding for data fields: AES (ECB, PKCS5 padding) under the app's key, then
 * Base64.
 */
public class CipherUtils {

    private static final byte[] KEY = "vdm-lyrics-key16".getBytes();

    /**
     * The plain text, or null when data is not a valid encoding.
     */
    public static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
