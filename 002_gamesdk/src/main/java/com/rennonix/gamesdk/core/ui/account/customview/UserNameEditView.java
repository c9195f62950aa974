/*
 * Username input field that accepts a trimmed value of 4 to 16 characters that also passes
 * RegularUtils.isAccount. It returns null on success and one shared message for every failure.
 */
package com.rennonix.gamesdk.core.ui.account.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.util.RegularUtils;

/**
 * 普通用户名输入框，普通用户名可以是手机号码，其他帐号
 *
 */
public class UserNameEditView extends BaseEditView  {

	public UserNameEditView(@NonNull Context context) {
		super(context);
	}

	public UserNameEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.tt_sdk_username_edit;
	}

	/**
	 * 帐号的最大长度是16
	 */
	private static final int MAX_LENGTH = 16;
	private static final int MIN_LENGTH = 4;

	@Override
	public String checkInput() {

		String username = getEditTextString();

		String errorTips = null;

		// Length is tested before the pattern, so "abc" (3 characters) or a 17-character name
		// fails without RegularUtils.isAccount being called.
		if (TextUtils.isEmpty(username) || username.length() < MIN_LENGTH || username.length() > MAX_LENGTH) {
			errorTips = CoreManager.getContext().getString(R.string.account_center_input_username_tips);
		}
		else if(!RegularUtils.isAccount(username)){
			errorTips = CoreManager.getContext().getString(R.string.account_center_input_username_tips);
		}

		return errorTips;
	}
}
