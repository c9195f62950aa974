package com.rennonix.gamesdk.util;

/**
 * Password hashing for the bind requests.
 */
public class EncodeUtil {

    /** 40-char SHA-1 hex of s (UTF-8). */
    public static String sha1Encrypt(String s) {
        return ByteUtils.bufferToHex(ByteUtils.digest("SHA-1", s));
    }
}
