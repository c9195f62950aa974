package com.rennonix.gamesdk.core.api;

/**
 * Switches of the float menu.
 */
public class FloatViewConfig {
    /** Shows the gift-package entry. */
    public static boolean ENABLE_GIFT_PACKAGE = false;
}
