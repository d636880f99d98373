package com.melrizo.player.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Web-scripting assets may carry their script encrypted with the device's master password:
 * Base64 of (16-byte IV + AES-256-CBC/PKCS5 ciphertext), key = SHA-256 of the password.
 */
public class CryptoUtils {

    public static SecretKey deriveKey(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(hash, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The script in clear: as it is without a key, decrypted with one; null when it can't be decrypted. */
    public static String applyKey(String script, SecretKey key) {
        if (key == null || script == null) {
            return script;
        }
        try {
            byte[] data = Base64.decode(script, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
