package com.rennonix.gamesdk.container.pictureselector.compress;

import com.rennonix.gamesdk.container.pictureselector.entity.LocalMedia;

import java.util.List;

/**
 * Receives the stages of a compression job; onSuccess returns LocalMedia results, onError the
 * failure cause.
 */
public interface OnCompressListener {
    /**
     * Fired when the compression is started, override to handle in your own code
     */
    void onStart();

    /**
     * Fired when a compression returns successfully, override to handle in your own code
     */
    void onSuccess(List<LocalMedia> list);

    /**
     * Fired when a compression fails to complete, override to handle in your own code
     */
    void onError(Throwable e);
}
