/*
 * Callback given a fling's two motion events and its X and Y velocities, answering with a boolean.
 */
package com.rennonix.gamesdk.container.pictureselector.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
