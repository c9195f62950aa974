/*
 * Package-private callbacks for drag deltas, fling start points with velocities, and scale factor
 * with its focus point.
 */
package com.rennonix.gamesdk.container.pictureselector.photoview;

/**
 * 手势监听
 */
interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
