/*
 * Shows a small page with a close icon and a button that leads to binding. The button closes this
 * dialog and asks DialogController to show dialog 7, the same id that TTbindView's back icon
 * opens. close only dismisses after attach has supplied the dialog.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;

/**
 * 游客绑定页面
 */
public class VisitorBindView implements IDialogView, View.OnClickListener {

	private String TAG = "VisitorBindView";

	private ImageView imageView_visitorBind_close;
	private Button button_goBind;
	/**
	 * Null until attach is called, which makes close a no-op before then.
	 */
	private Dialog dialog;
	private OnDialogClickLisenter lisenter;

	public VisitorBindView() {
		initView();
	}

	private void initView() {
		layout = LayoutInflater.from(CoreManager.getContext()).inflate(
				R.layout.tt_sdk_visitor_bind, null);

		imageView_visitorBind_close = (ImageView) layout
				.findViewById(R.id.imageView_visitorBind_close);
		imageView_visitorBind_close.setOnClickListener(this);
		button_goBind = (Button) layout.findViewById(R.id.button_goBind);
		button_goBind.setOnClickListener(this);
	}

	private View layout;

	@Override
	public View getView() {
		return layout;
	}

	@Override
	public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
		this.dialog = dialog;
		this.lisenter = lisenter;
	}

	@Override
	public void close() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageView_visitorBind_close:
			close();
			break;

		case R.id.button_goBind:
			Log.d(TAG, "goBind");
			// Dismissing first means only the next dialog remains on screen.
			close();
			DialogController.getInstance().toShowDialog(7,true);
			break;

		default:
			// do nothing
			break;
		}
	}

}
