/*
 * Hides the soft keyboard for the window that a given view belongs to, and logs whether the hide
 * took effect.
 */
package com.rennonix.gamesdk.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rennonix.gamesdk.outer.util.Log;

public class IMEUtil {
	/**
	 * A null view does nothing. Any exception, such as one from a view with no window token, is
	 * printed and swallowed.
	 */
	public static void hideIME(View view) {
		if (view != null) {
			try {
				InputMethodManager ims = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				boolean ret = ims.hideSoftInputFromWindow(
						view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Log.d("[TTSDK-IMEUtil]", String.format(
						"win-id: %d hide ret : %b",
						view.getApplicationWindowToken().hashCode(),
						Boolean.valueOf(ret)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
