package com.melrizo.player.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtils {

    /** MD5 of the text as a hex number (no leading zeros; the cache's file names); null for an empty text. */
    public static String md5Hex(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())).toString(16);
        } catch (Exception e) {
            return null;
        }
    }

    public static String sha256Hex(String text) {
        return text == null ? null : hex("SHA-256", text);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
