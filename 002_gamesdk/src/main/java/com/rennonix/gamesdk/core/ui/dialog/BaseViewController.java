package com.rennonix.gamesdk.core.ui.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A screen made of one layout, inflated into itself. While it is on a window the
 * ViewControllerNavigator keeps it on its stack and tells it onShow/onHide/onDismiss.
 */
public abstract class BaseViewController extends FrameLayout {

    public BaseViewController(Context context) {
        super(context);
        inflate(context, getLayoutResourceId(), this);
    }

    public abstract int getLayoutResourceId();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onDismiss();

    /**
     * Takes this screen off its parent.
     */
    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewControllerNavigator.getInstance().shown(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewControllerNavigator.getInstance().gone(this);
    }
}
