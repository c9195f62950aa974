/*
 * Holds two public string constants used as shared literal values.
 */
package com.rennonix.gamesdk.core.consts;

public class EventConstant {
    public static final String DOWNLOAD_APK_SUCC = "1";
    public static final String GOOGLE_PLAY = "google_play";
}
