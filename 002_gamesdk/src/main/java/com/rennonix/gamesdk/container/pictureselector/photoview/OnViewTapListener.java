package com.rennonix.gamesdk.container.pictureselector.photoview;

import android.view.View;

/**
 * 点击图片后执行的视图监听器
 */
public interface OnViewTapListener {
    /**
     * 在图片控件点击后回调
     *
     * @param view
     * @param x
     * @param y
     */
    void onViewTap(View view, float x, float y);
}
