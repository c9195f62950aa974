/*
 * Base class for login-related views that live inside a dialog rather than filling the screen. The
 * subclass's layout is inflated into this centered RelativeLayout, and the view remembers the
 * dialog and listener handed to attach so that close can dismiss it.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennonix.gamesdk.outer.util.ResourceHelper;

/**
 * 需要放在dialog里的非全屏弹出的view
 *
 */

public abstract class BaseLoginView extends RelativeLayout implements IDialogView, View.OnClickListener {

	/**
	 * This initializer runs inside the superclass constructor chain, before any subclass field is
	 * set, so getLayoutResourceId must return a constant and not read subclass state.
	 */
	private View layout = inflate(ResourceHelper.getContextHolder().get(), getLayoutResourceId(), this);

	private OnDialogClickLisenter lisenter;
	private Dialog dialog;

	private Activity mActivity;
	public BaseLoginView(Activity activity) {
		super(activity);
		this.setGravity(Gravity.CENTER);
		this.mActivity = activity;
	}

	abstract public int getLayoutResourceId();

	@Override
	public View getView() {
		return layout;
	}

	@Override
	public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
		this.dialog = dialog;
		this.lisenter = lisenter;
	}

	/**
	 * Does nothing until attach has supplied a dialog.
	 */
	public void close() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}
	
}
