package com.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {
    /**
     * MD5 of the key as lower-case hex; a null key hashes as the empty string.
     */
    public static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return String.valueOf(key);
        }
    }
}
