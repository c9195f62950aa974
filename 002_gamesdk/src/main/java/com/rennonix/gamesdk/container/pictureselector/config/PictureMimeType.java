/*
 * Holds media-type codes for the picture picker; ofImage gives 1.
 */
package com.rennonix.gamesdk.container.pictureselector.config;

/**
 * 选择的媒体类型
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Images only. */
    public static int ofImage() {
        return 1;
    }
}
