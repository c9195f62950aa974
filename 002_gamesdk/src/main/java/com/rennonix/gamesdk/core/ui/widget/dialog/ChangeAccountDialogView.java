/*
 * Alert view that asks the player to confirm an account change. Its ensure and close buttons both
 * dismiss the view and report the choice to the optional DialogClickListener. The show, hide and
 * dismiss hooks do nothing.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.content.Context;
import android.view.View;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.dialog.BaseViewController;

public class ChangeAccountDialogView extends BaseViewController implements View.OnClickListener {
	
	private DialogClickListener listener;

	public void setListener(DialogClickListener listener) {
		this.listener = listener;
	}

	public ChangeAccountDialogView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		findViewById(R.id.tv_ensure).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The order differs per button: cancel notifies the listener before closing, while ensure
		// closes first and then notifies it. Either call is skipped when no listener is set.
		switch (v.getId()) {
		case R.id.iv_close:
			if(listener != null){
					listener.onCancel();
				}
			close();
			break;
		case R.id.tv_ensure:
			close();
			if(listener != null)
			listener.onEnsureClick();
			break;
		}
	}
	
	public interface DialogClickListener {
		public void onEnsureClick();
		public void onCancel();
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onDismiss() {

	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.tt_sdk_dialog_change_account_alert;
	}
}
