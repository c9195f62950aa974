package com.rennonix.gamesdk.container.pictureselector.photoview;

import android.widget.ImageView;

/**
 * 控件外部点击监听器，一般不会去使用它
 */
public interface OnOutsidePhotoTapListener {
    /**
     * 当图片控件外被点击时回调
     *
     * @param imageView
     */
    void onOutsidePhotoTap(ImageView imageView);
}
