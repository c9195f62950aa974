/*
 * Scroll view that never intercepts touch events, so every touch goes to its children instead of
 * starting a scroll.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ListScrollView extends ScrollView {
  public ListScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    return false;
  }
}
