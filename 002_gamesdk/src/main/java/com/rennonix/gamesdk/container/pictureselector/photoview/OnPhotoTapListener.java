package com.rennonix.gamesdk.container.pictureselector.photoview;

import android.widget.ImageView;

/**
 * 点击图片视图监听器
 */
public interface OnPhotoTapListener {
    /**
     * 图片点击
     *
     * @param view
     * @param x
     * @param y
     */
    void onPhotoTap(ImageView view, float x, float y);
}
