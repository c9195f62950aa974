package com.rennonix.gamesdk.container.pictureselector.photoview;

/**
 * 每次缩放改变的时候回调
 */
public interface OnScaleChangedListener {
    /**
     * 比例改变时回调
     *
     * @param scaleFactor
     * @param focusX
     * @param focusY
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
