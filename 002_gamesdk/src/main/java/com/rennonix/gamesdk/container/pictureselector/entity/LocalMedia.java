package com.rennonix.gamesdk.container.pictureselector.entity;

/**
 * A picked picture: its copy in the cache and, when compressed, the smaller JPEG (else null).
 */
public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
