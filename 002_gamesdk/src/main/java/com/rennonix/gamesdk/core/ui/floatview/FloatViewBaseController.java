/*
 * Inflates the layout named by a subclass once, in the constructor, and hands that view out as the
 * part's container.
 */
package com.rennonix.gamesdk.core.ui.floatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A float-view part whose view is inflated from getFloatViewLayout().
 */
public abstract class FloatViewBaseController implements IViewController {
    private View viewContainer;

    public FloatViewBaseController(Context context) {
        // Runs inside the super constructor, so getFloatViewLayout() must not rely on subclass
        // fields, which are still unset.
        viewContainer = LayoutInflater.from(context).inflate(getFloatViewLayout(), null);
    }

    protected abstract int getFloatViewLayout();

    @Override
    public View getViewContainer() {
        return viewContainer;
    }
}
