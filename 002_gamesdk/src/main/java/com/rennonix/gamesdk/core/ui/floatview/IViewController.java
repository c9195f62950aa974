package com.rennonix.gamesdk.core.ui.floatview;

import android.view.View;

/**
 * A part of the float view (ball, menu, welcome, permission prompt) that gives its view.
 */
public interface IViewController {

    View getViewContainer();
}
