package com.rennonix.gamesdk.container.pictureselector.photoview;

import android.graphics.RectF;

/**
 * 矩阵变化监听器
 */
public interface OnMatrixChangedListener {
    /**
     * 矩阵发生变化时回调
     *
     * @param rect
     */
    void onMatrixChanged(RectF rect);
}
