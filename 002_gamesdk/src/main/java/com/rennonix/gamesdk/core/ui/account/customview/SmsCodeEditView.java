/*
 * SMS code input field with a send-code button. initView, called from the base constructor, finds
 * the button and routes its taps through onClick to an optional OnClickSendSmsCodeListener. The
 * setButton methods let the caller change the button's label and enabled state. checkInput only
 * rejects an empty trimmed code.
 */
package com.rennonix.gamesdk.core.ui.account.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;

/**
 * 短信验证码输入框
 *
 */
public class SmsCodeEditView extends BaseEditView implements View.OnClickListener{

	/**
	 * This is assigned in initView during the superclass constructor, so it must keep no field
	 * initializer; an initializer would run afterwards and overwrite it with null.
	 */
	private TextView tvSendCode;
	private OnClickSendSmsCodeListener listener;

	public interface OnClickSendSmsCodeListener {

		/**
		 * 点击发送验证码
		 */
		void onClickSendSmsCode();

	}

	public SmsCodeEditView(@NonNull Context context) {
		super(context);
	}

	public SmsCodeEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.tt_sdk_smscode_edit;
	}

	/**
	 * 初始化时调用，初始化发送验证码按钮
	 *
	 * @param layout
	 */
	@Override
	public void initView(View layout) {

		tvSendCode=layout.findViewById(R.id.tv_send_code);
		tvSendCode.setOnClickListener(this);

	}

	public void setListener(OnClickSendSmsCodeListener listener) {
		this.listener = listener;
	}

	public String checkInput() {

		String code = getEditTextString();

		String errorTips = null;

		if (TextUtils.isEmpty(code)) {
			errorTips = CoreManager.getContext().getString(R.string.account_center_input_sms_code2);
		}

		return errorTips;

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_send_code){
			// Taps made before setListener is called are ignored.
			if(listener != null){
				listener.onClickSendSmsCode();
			}
		}
	}

	public void setButtonText(String string,boolean isEnable) {

		tvSendCode.setText(string);
		tvSendCode.setEnabled(isEnable);

	}

	public void setButtonText(String string) {

		tvSendCode.setText(string);

	}

	public void setButtonEnable(boolean isEnable) {

		tvSendCode.setEnabled(isEnable);

	}
}
