/*
 * Shows a form for binding an account name, a password and an optional email, and sends them
 * through ApiFacade.visitorBindTTRegister. Local checks run first and stop at the first failing
 * rule with a toast, so no request is sent on bad input. A successful reply saves the credentials,
 * sets the saved login type to ACCOUNT, clears the stored visitor token and uid, closes the dialog
 * and broadcasts a bind-success event. The hosting dialog must be passed in through attach before
 * close can dismiss anything.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.core.ui.widget.DrawableEditText;
import com.rennonix.gamesdk.core.ui.widget.TransInformation;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.IMEUtil;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.Map;

/**
 * 体验号绑定页面
 */
public class TTbindView implements IDialogView, View.OnClickListener{
	
	private String TAG = "TTbindView";
	private ImageView imageView_TTbind_back;
	private DrawableEditText edittext_bind_account;
	private DrawableEditText edittext_bind_password;
	private DrawableEditText edittext_bind_email;
	private ImageView imageView_bindtt_close;
	private Button button_bind_submit;
	/**
	 * Set by attach and null until then, so close does nothing if attach was never called.
	 */
	private Dialog dialog;
    private OnDialogClickLisenter lisenter;
	
	/**
	 * The layout is inflated right away, so getView returns a ready view; CoreManager.getContext()
	 * must already return a usable context.
	 */
	public TTbindView(){
		initView();
	}
	private void initView(){
		layout =  LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_bind_tt, null);
		edittext_bind_account =  (DrawableEditText)layout.findViewById(R.id.edittext_bind_account);
		edittext_bind_password =  (DrawableEditText)layout.findViewById(R.id.edittext_bind_password);
		edittext_bind_email =  (DrawableEditText)layout.findViewById(R.id.edittext_bind_email);
		
		imageView_TTbind_back =  (ImageView)layout.findViewById(R.id.imageView_TTbind_back);
		imageView_TTbind_back.setOnClickListener(this);
		//帐号在此注册，遵循数字0-9 大小写字母a-z A-Z
		edittext_bind_account.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return EditorInfo.TYPE_CLASS_TEXT;
			}

			@Override
			protected char[] getAcceptedChars() {
				return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
			}
		});
		edittext_bind_account.setTransformationMethod(new TransInformation());
		imageView_bindtt_close =  (ImageView)layout.findViewById(R.id.imageView_bindtt_close);
		imageView_bindtt_close.setOnClickListener(this);
		
		button_bind_submit =  (Button)layout.findViewById(R.id.button_bind_submit);
		button_bind_submit.setOnClickListener(this);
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

		case R.id.imageView_TTbind_back:
			close();
			// This page is closed first and then DialogController is asked for dialog 7, so the
			// two never show together.
			DialogController.getInstance().toShowDialog(7, true);
			break;

		case R.id.imageView_bindtt_close:
			close();
			break;
			
		case R.id.button_bind_submit:
			IMEUtil.hideIME(layout);
			Log.d(TAG, "hideIME");
			bindTTaccountImpl();
			break;

		default:
			// do nothing
			break;
		}
	}
	
	/**
	 * Reads the three fields and runs the checks in order: both account and password present,
	 * account length, password length, email format. For example, account "abc" passes the empty
	 * check but fails the length check and shows result_code_105.
	 */
	private void bindTTaccountImpl(){
		
		final String account = edittext_bind_account.getText().toString().trim();
		final String password = edittext_bind_password.getText().toString().trim();
		final String email = edittext_bind_email.getText().toString().trim();
		final String regex = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
		
		if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {  //非空处理
			ToastUtils.showMsg(R.string.result_code_104);  //请输入完整注册信息
			return;
		}

		// Lengths are counted after trim and bounds are inclusive, so 4 and 16 characters are
		// accepted.
		if (account.length()<4 || account.length()>16) {
			ToastUtils.showMsg(R.string.result_code_105);
			return;
		}
		
		if (password.length()<6 || password.length()>16) {
			ToastUtils.showMsg(R.string.result_code_103);  //请输入6-16位的密码
			return;
		}
		
		// The email is optional; the format check only runs when something was typed.
		if(!StringUtils.isEmpty(email) && !email.matches(regex)){
			ToastUtils.showMsg(R.string.result_code_100);  //非法的邮箱地址
			return;
		}
		
		// Each of the three callbacks below dismisses this loading dialog, so a reply of any kind
		// clears it.
		DialogController.getInstance().showLoadingDialog();
		
		ApiFacade.getInstance().visitorBindTTRegister(account, password, email, new TtRespListener<AuthModel>() {

			@Override
			public void onNetSucc(String url, Map<String, String> params, AuthModel result) {
				super.onNetSucc(url, params, result);
				DialogController.getInstance().dismissLoadingDialog();
				
				//保存有效信息
				PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "account", account);
				PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "password", password);
				PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "ACCOUNT");
				PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken", "");
				PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeUid", "");
				PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "haveVisitorCache", "false");
				
				ToastUtils.showMsg(R.string.result_code_110);
				Log.d(TAG, "bind succ");
				
				// The dialog is closed before the event goes out, so listeners reacting to it do
				// not find this page still open.
				close();
				
				// The event type is a literal string with a null payload, so listeners must
				// register the exact same text.
				EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.BindAccountEvent.TYPE_BIND_QW_ACCOUNT_SUCCESS", null);
			}

			@Override
			public void onNetError(String url, Map<String, String> params,
					String errno, String errmsg) {
				super.onNetError(url, params, errno, errmsg);
				// On a server error the page stays open with the fields unchanged; the error is
				// only logged here beyond what the parent listener does.
				DialogController.getInstance().dismissLoadingDialog();
				Log.d(TAG, "bind error|errno:"+errno+"|errmsg:"+errmsg);
				
			}

			@Override
			public void onFail(int errorNo, String errmsg) {
				super.onFail(errorNo, errmsg);
				// A request failure is handled like a server error: the loader is dismissed and
				// the form is left open.
				DialogController.getInstance().dismissLoadingDialog();
				Log.d(TAG, "bind error|errorNo:"+errorNo+"|errmsg:"+errmsg);
			}
			
		});
	}
	
}
