/*
 * Shows a loading dialog with no message and no title on a transparent window, which ignores
 * touches outside it. show and dismiss are overridden so that each does nothing when the owner
 * activity is missing or finishing, or when the dialog is already in the requested state.
 */
package com.rennonix.gamesdk.core.ui.dialog.biz;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;

public class LoadingDialog extends Dialog {

	private View loading;

	public LoadingDialog(Activity context) {
        super(context);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCanceledOnTouchOutside(false);
        this.setOwnerActivity(context);
        loading = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_loading, null);
        setContentView(loading);
	}


	/**
	 * Repeated calls while the dialog is visible do nothing, so super.show runs at most once per
	 * showing.
	 */
	public void show() {
        if (null != getOwnerActivity()) {
            if (!getOwnerActivity().isFinishing()) {
            	if(!isShowing()) {
            		super.show();
            	}
            }
        }
    }

    /**
     * Dismissing a dialog that is not showing does nothing, and so does dismissing once the owner
     * activity is finishing.
     */
    public void dismiss() {
        if (null != getOwnerActivity()) {
            if (!getOwnerActivity().isFinishing()) {
            	if(isShowing()) {
            		super.dismiss();
            	}
            }
        }
    }
    

}
