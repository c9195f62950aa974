/*
 * A ViewPager that adds nothing: both constructors only call the parent, so it can be created in
 * code or from a layout.
 */
package com.rennonix.gamesdk.core.ui.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览的 ViewPager
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
