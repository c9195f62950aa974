/*
 * Drives a two-panel dialog body: a tip panel shown first, and a phone-binding panel with number,
 * verification-code and password fields. The tip button and the back icon switch which panel is
 * visible and set the title, while text watchers on the three fields keep the get-code control and
 * the submit button styled and enabled to match what has been typed. A successful SMS request
 * starts a 60-second countdown that mRunable runs on the main-thread handler. A successful bind
 * writes the phone into auth, game, account and game-setting history through ApiFacade, blanks
 * three stored free-login properties, and closes the dialog.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.model.AccountHistoryInfo;
import com.rennonix.gamesdk.model.AuthHistoryInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.model.FreeBindPhoneInfo;
import com.rennonix.gamesdk.model.GameHistoryInfo;
import com.rennonix.gamesdk.model.GameSettingInfo;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.MyFaceUtil;

import java.util.Date;
import java.util.Map;

public class FreeLoginTipView implements IDialogView, View.OnClickListener{

	private View layout;
	private Dialog dialog;
	private OnDialogClickLisenter lisenter;
	private View freeTip;
	private View freeBindPhone;
	private ImageView backIcon;
	private ImageView closeIcon;
	private TextView title;
	private TextView continueTip;
	private Button bindPhonebtn;

	private EditText ET_Num;
	private EditText ET_Vcode;
	private EditText ET_Pwd;

	private Button submitbtn;
	private String phone = "";
	/**
	 * Set by the first successful code request and never cleared, so later edits to the number
	 * give the get-code control the retry label instead of the first-request label.
	 */
	private boolean isGetVcode;
	/**
	 * True only while a countdown is running; when it is false, mRunable does nothing.
	 */
	private boolean TimerIsRunning;
	/**
	 * Seconds left in the countdown. It starts at 60 and goes back to 60 when a countdown ends.
	 */
	private int count = 60;
	/**
	 * Bound to the main looper, so each countdown tick runs on the main thread, where the views
	 * may be changed.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Declared as an EditText but used as a clickable control that shows the countdown.
	 */
	private EditText ET_getVC;
	/**
	 * Each tick shows the current count, then decrements it and reposts itself one second later.
	 * The tick that reaches 0 re-enables the phone field and the get-code field, and clears
	 * TimerIsRunning; it resets count to 60 and posts no further tick.
	 */
	Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			if (TimerIsRunning) {
				if (count == 0) {
					count = 60;
					TimerIsRunning = false;
					ET_Num.setEnabled(true);
					ET_getVC.setEnabled(true);
					ET_getVC.setText("重新获取");
					ET_getVC.setTextColor(ResourceHelper.getColor(R.color.white));
					ET_getVC.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode_enable);
				} else {
					ET_Num.setEnabled(false);
					ET_getVC.setEnabled(false);
					// The count is shown before it is decremented, so the first tick shows 60 and
					// the last one shows 1; the following tick finds count at 0 and ends the run.
					ET_getVC.setText(String.format("重新获取%dS", count));
					ET_getVC.setTextColor(ResourceHelper.getColor(R.color.white));
					ET_getVC.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode_enable);
					count--;
					handler.postDelayed(this, 1000);
				}
			}

		}
	};

	/**
	 * Inflates from the SDK context and routes all six clickable views to onClick. It starts on
	 * the tip panel with the back icon hidden and adds watchers that keep submit disabled until
	 * all three fields hold text.
	 */
	public FreeLoginTipView() {
		layout = LayoutInflater.from(CoreManager.getContext()).inflate(
				R.layout.tt_sdk_free_login_bind_phone, null);
		freeTip = layout.findViewById(R.id.free_tip);
		freeBindPhone = layout.findViewById(R.id.free_bind_phone);
		backIcon = (ImageView) layout.findViewById(R.id.back_free_tip);
		closeIcon = (ImageView) layout.findViewById(R.id.close_free_tip);
		title = (TextView) layout.findViewById(R.id.title_tip_free);
		continueTip = (TextView) layout.findViewById(R.id.continue_free);
		bindPhonebtn = (Button) layout.findViewById(R.id.free_tip_btn);

		// bind phone
		ET_Num = (EditText) layout.findViewById(R.id.free_input_phone);
		ET_getVC = (EditText) layout.findViewById(R.id.free_vcode_get);
		ET_Vcode = (EditText) layout.findViewById(R.id.free_input_vcode);
		ET_Pwd = (EditText) layout.findViewById(R.id.free_input_pwd);
		submitbtn = (Button) layout.findViewById(R.id.btn_free_submit);

		backIcon.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
		continueTip.setOnClickListener(this);
		bindPhonebtn.setOnClickListener(this);
		ET_getVC.setOnClickListener(this);
		submitbtn.setOnClickListener(this);

		title.setText("温馨提示");
		freeTip.setVisibility(View.VISIBLE);
		freeBindPhone.setVisibility(View.GONE);
		backIcon.setVisibility(View.INVISIBLE);
		isGetVcode = false;
		TimerIsRunning = false;
		// Disabled here because no watcher fires until a field is edited.
		submitbtn.setEnabled(false);
		ET_Num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Here the number field changes only the look of the get-code control: grey when
				// empty, white on the enabled background otherwise. Its enabled state is not
				// touched, so the countdown's disabling still holds.
				if (ET_Num.length() != 0) {
					if (isGetVcode) {
						ET_getVC.setText("重新获取");
						ET_getVC.setTextColor(ResourceHelper.getColor(R.color.white));
						ET_getVC.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode_enable);
					} else {
						ET_getVC.setText("获取验证码");
						ET_getVC.setTextColor(ResourceHelper.getColor(R.color.white));
						ET_getVC.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode_enable);
					}

				} else {
					ET_getVC.setText("获取验证码");
					ET_getVC.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
					ET_getVC.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode);
				}
				// Submit is enabled only when all three fields are non-empty; for example, a
				// number and a code with an empty password keep it disabled.
				if (ET_Num.length() != 0 && ET_Vcode.length() != 0
						&& ET_Pwd.length() != 0) {
					submitbtn.setEnabled(true);
					submitbtn.setTextColor(ResourceHelper.getColor(R.color.white));
					submitbtn.setBackgroundResource(R.drawable.tt_sdk_shape_dialog_btn);
				} else {
					submitbtn.setEnabled(false);
					submitbtn.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
					submitbtn.setBackgroundResource(R.drawable.tt_sdk_free_submit_btn);
				}
			}
		});
		ET_Vcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Repeats the three-field check so that typing in any field, not only the number,
				// refreshes the submit button.
				if (ET_Num.length() != 0 && ET_Vcode.length() != 0
						&& ET_Pwd.length() != 0) {
					submitbtn.setEnabled(true);
					submitbtn.setTextColor(ResourceHelper.getColor(R.color.white));
					submitbtn.setBackgroundResource(R.drawable.tt_sdk_shape_dialog_btn);
				} else {
					submitbtn.setEnabled(false);
					submitbtn.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
					submitbtn.setBackgroundResource(R.drawable.tt_sdk_free_submit_btn);
				}

			}
		});
		ET_Pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (ET_Num.length() != 0 && ET_Vcode.length() != 0
						&& ET_Pwd.length() != 0) {
					submitbtn.setEnabled(true);
					submitbtn.setTextColor(ResourceHelper.getColor(R.color.white));
					submitbtn.setBackgroundResource(R.drawable.tt_sdk_shape_dialog_btn);
				} else {
					submitbtn.setEnabled(false);
					submitbtn.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
					submitbtn.setBackgroundResource(R.drawable.tt_sdk_free_submit_btn);
				}
			}
		});

	}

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
		// Removing queued ticks stops the countdown from reposting after dismissal; both steps are
		// skipped if attach was never called.
		if (dialog != null) {
			dialog.dismiss();
			handler.removeCallbacks(mRunable);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Goes back to the tip panel. The bind fields keep their text and any countdown keeps
		// running.
		case R.id.back_free_tip:
			title.setText("温馨提示");
			freeTip.setVisibility(View.VISIBLE);
			freeBindPhone.setVisibility(View.GONE);
			backIcon.setVisibility(View.INVISIBLE);
			break;
		case R.id.close_free_tip:
			if (dialog != null) {
				dialog.dismiss();
			}
			// Called outside the null check, so the countdown stops even when no dialog was
			// attached.
			handler.removeCallbacks(mRunable);
			break;
		// Shows the bind panel, and the back icon with it, so the player can go back to the tip.
		case R.id.free_tip_btn:
			title.setText("绑定手机号");
			freeTip.setVisibility(View.GONE);
			freeBindPhone.setVisibility(View.VISIBLE);
			backIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.continue_free:
			if (dialog != null) {
				dialog.dismiss();
			}
			handler.removeCallbacks(mRunable);
			break;
		case R.id.free_vcode_get:

			// Requests a code for the typed number with the fixed argument "4". The countdown
			// starts only in the success callback, so a failed request leaves both fields enabled.
			ApiFacade.getInstance().getSmsVcode(ET_Num.getText().toString(),
					"4", new TtRespListener() {
						@Override
						public void onNetSucc(String url, Map params,
								Object result) {
							super.onNetSucc(url, params, result);
							// Clearing any queued tick before posting leaves a single countdown
							// chain even if a second success arrives. post only queues the tick,
							// so when this callback runs on the main thread, TimerIsRunning is
							// already true by the time the tick runs.
							handler.removeCallbacks(mRunable);
							handler.post(mRunable);
							TimerIsRunning = true;
							isGetVcode = true;
							ET_Num.setEnabled(false);
							ET_getVC.setEnabled(false);
						}
					});
			break;
		case R.id.btn_free_submit:
			ApiFacade.getInstance().freeLoginBindPhone(
					ET_Num.getText().toString(), ET_Vcode.getText().toString(),
					ET_Pwd.getText().toString(),
					new TtRespListener<FreeBindPhoneInfo>() {
						@Override
						public void onNetSucc(String url, Map params,
								FreeBindPhoneInfo result) {
							super.onNetSucc(url, params, result);

							// The phone comes from the server's bind result, not from the typed
							// number. It must be set before the history updates below, which read
							// this field.
							phone = result.getBindMobile();

							// 这里数据库有几条sql语句执行
							updateAuthHistory(LoginInfo.getInstance().getAuthModel());
							updateGameHistory(LoginInfo.getInstance().getAuthModel());
							updateAccountHistoryWithMagic(LoginInfo.getInstance().getAuthModel());
							completeGameSettingIfNeed();

							ApiFacade.getInstance().setPhone(phone);// 绑定手机号成功后

							// Blanks the saved free-login token, password and last-used flag, then
							// closes, which dismisses the dialog and stops the countdown.
							PropertiesManager.getInstance().setValue(
									PropertiesConfig
											.getFreeLoginPropertiesFile(),
									"freelogin_token", "");
							PropertiesManager.getInstance().setValue(
									PropertiesConfig
											.getFreeLoginPropertiesFile(),
									"freelogin_pwd", "");
							PropertiesManager.getInstance().setValue(
									PropertiesConfig
											.getFreeLoginPropertiesFile(),
									"freelogin_islast", "");
							close();

						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the history row for the current account, or builds one from the auth model if none
	 * exists. Either way, the last-login game fields, both timestamps and the bound phone are
	 * overwritten before saving. The two timestamps come from separate Date calls and can differ
	 * slightly.
	 */
	private void updateAuthHistory(AuthModel authModel) {
		AuthHistoryInfo history = ApiFacade.getInstance()
				.getAuthHistoryByAccount(authModel.getAccount());
		if (history == null) {
			history = new AuthHistoryInfo();

			history.account = authModel.getAccount();
			history.accountAlias = authModel.getAccountAlias();
			history.uid = authModel.getUid();
		}
		history.lastLoginGameId = ApiFacade.getInstance().getCurrentGameID();
		history.lastLoginTTGameId = ApiFacade.getInstance()
				.getCurrentTTGameID();
		history.lastLoginGameName = ApiFacade.getInstance()
				.getCurrentGameName();
		history.lastLoginTime = new Date().getTime();
		history.session_create_time = new Date().getTime();
		history.phone = phone;
		ApiFacade.getInstance().updateAuthHistory(history);
	}

	/**
	 * Keyed by the current game ID: a new row gets the game's identity, and then every row has its
	 * account, alias, uid and login time replaced and is marked as not logged out.
	 */
	private void updateGameHistory(AuthModel authModel) {
		int gameId = ApiFacade.getInstance().getCurrentGameID();
		GameHistoryInfo history = ApiFacade.getInstance().getGameHistoryById(
				gameId);
		if (history == null) {
			history = new GameHistoryInfo();

			history.gameId = gameId;
			history.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
			history.gameName = ApiFacade.getInstance().getCurrentGameName();
		}
		history.account = authModel.getAccount();
		history.accountAlias = authModel.getAccountAlias();
		history.uid = authModel.getUid();
		history.lastLoginTime = new Date().getTime();
		history.isUserLogout = false;
		ApiFacade.getInstance().updateGameHistory(history);
	}

	/**
	 * Records a user-type account with the typed password passed through ByteUtils.formatPWD, the
	 * bound phone, and a face URL built from the account, all handed to
	 * insertOrUpdateAccountHistory as ContentValues.
	 */
	private void updateAccountHistoryWithMagic(AuthModel result) {
		ContentValues cv = new ContentValues();
		cv.put("account", result.getAccount());
		cv.put("account_alias", result.getAccountAlias());
		cv.put("uid", result.getUid());
		cv.put("account_type", AccountHistoryInfo.ACCOUNT_TYPE_USER);
		cv.put("pwd", ByteUtils.formatPWD(ET_Pwd.getText().toString()));
		cv.put("phone", phone);
		cv.put("icon_url", MyFaceUtil.getMyFaceUrl(result.getAccount()));
		ApiFacade.getInstance().insertOrUpdateAccountHistory(cv);
	}

	/**
	 * Creates a setting with auto-login off for the current uid and game when none exists. An
	 * existing setting is kept as it is, except that a ttGameId of zero or below is replaced; a
	 * stored 0 becomes the current ttGameId before saving.
	 */
	private void completeGameSettingIfNeed() {
		GameSettingInfo setting = ApiFacade.getInstance().getCurrentGameSetting();
		if(setting == null)	{
			setting = new GameSettingInfo();

			setting.uid = ApiFacade.getInstance().getUid();
			setting.gameId = ApiFacade.getInstance().getCurrentGameID();
			setting.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
			setting.enableAutoLogin = false;
		}	else if(setting.ttGameId <= 0)	{
			setting.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
		}
		ApiFacade.getInstance().updateGameSetting(setting);
	}
}
