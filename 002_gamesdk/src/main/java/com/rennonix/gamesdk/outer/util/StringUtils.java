package com.rennonix.gamesdk.outer.util;

/**
 * 字符串工具。
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** null 或长度为 0 */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** null、空串或只有空白 */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 解析十进制整数（忽略首尾空白）；null 或不是整数时返回 -1。
     */
    public static int valueOf(String s) {
        if (isBlank(s)) {
            return -1;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
