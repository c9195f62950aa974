package com.rennonix.gamesdk.util;

/**
 * Versions of this SDK, sent with requests and shown in the account page.
 */
public class VersionUtil {

    /** Three digits per dotted part: "210" is shown as 2.1.0. */
    private static final String SDK_VERSION = "210";
    private static final String CORE_VERSION = "1";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getCoreVersion() {
        return CORE_VERSION;
    }
}
