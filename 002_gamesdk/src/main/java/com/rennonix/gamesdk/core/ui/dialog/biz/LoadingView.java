/*
 * An overlay frame holding the loading layout, which starts INVISIBLE so that it still takes up
 * its space. showLoading and hideLoading switch it, and a flag records the state for callers.
 */
package com.rennonix.gamesdk.core.ui.dialog.biz;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.rennonix.gamesdk.core.R;

public class LoadingView extends FrameLayout {
	private View loading;
	private boolean isShowLoading = false;

	public LoadingView(@NonNull Context context) {
		super(context);
		// The layout is inflated straight into this frame, and inflate returns this frame, so the
		// visibility changes below apply to the whole view.
		loading = inflate(context, R.layout.tt_sdk_loading, this);
		loading.setVisibility(View.INVISIBLE);
	}

	public void showLoading() {
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
			isShowLoading = true;
		}
	}

	public void hideLoading() {
		// Hiding happens only after a showLoading, so calling it twice changes nothing.
		if (loading != null && isShowLoading) {
			loading.setVisibility(View.INVISIBLE);
			isShowLoading = false;
		}
	}

	public boolean isShowLoading() {
		return isShowLoading;
	}
}
