package com.rennonix.gamesdk.core.ui.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Item source of the tab strips MyScrollview and HMyScrollview.
 */
public interface ScrollViewAdapter {
    int getCount();

    View getView(int position, ViewGroup parent);
}
