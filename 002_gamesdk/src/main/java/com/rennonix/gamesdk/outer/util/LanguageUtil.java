package com.rennonix.gamesdk.outer.util;

import java.util.Locale;

/**
 * 设备语言。
 */
public final class LanguageUtil {

    private LanguageUtil() {
    }

    /** 当前语言，如 "zh_CN"、"en_US"；无国家时只有语言，如 "en" */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
