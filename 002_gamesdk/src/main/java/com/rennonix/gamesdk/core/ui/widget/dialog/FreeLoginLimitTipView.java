/*
 * Shows a tip about a free-login limit and lets the player bind a phone number to the current
 * account inside the dialog. The player enters a number and requests an SMS code, which starts a
 * one-second countdown on a main-thread handler, then enters the code; confirm unlocks only while
 * both fields hold text. Confirm sends the number, the code and a freshly generated password to
 * the bind API. On success it updates the in-memory auth model, the stored auth, game and account
 * histories and the game setting, clears the saved free-login properties, may start the real-name
 * flow, and closes. Closing through the close button instead runs a follow-up chosen by the static
 * limit type.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.impl.AntiAddictManager;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.widget.DrawableEditText;
import com.rennonix.gamesdk.model.AccountHistoryInfo;
import com.rennonix.gamesdk.model.AuthHistoryInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.model.FreeBindPhoneInfo;
import com.rennonix.gamesdk.model.GameHistoryInfo;
import com.rennonix.gamesdk.model.GameSettingInfo;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.MyFaceUtil;
import com.rennonix.gamesdk.util.ToastUtils;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;

public class FreeLoginLimitTipView extends BaseLoginView {

	private View layout = getView();
	private Button confirmView;
	private TextView tvContent;
	private ImageView imgClose;
	private EditText ET_Num;
	private TextView ET_getVC;
	private EditText ET_Vcode;
	private String message;
	private Activity mActivity;
	/**
	 * Static, so it is shared by every instance. Each constructor overwrites it, and the close
	 * button resets it to 0.
	 */
	public static int mLimitType = 0;

	/**
	 * Becomes true after a successful SMS request and is never reset. It makes a later edit to the
	 * number show 重新获取 instead of 获取验证码.
	 */
	private boolean isGetVcode;
	private boolean TimerIsRunning;
	private Button bindPhonebtn;
	private DrawableEditText accountPhone;
	/**
	 * Seconds left on the countdown. The ticker shows the current value and then decrements it,
	 * and sets it back to 60 when it reaches 0.
	 */
	private int count = 60;
	/**
	 * Both are filled only by a successful bind, before the history updates that read them.
	 */
	private String phone = "";
	private String bindPassword = "";
	/**
	 * The alphabet omits I, O, l, o, 0 and 1, leaving 24 upper-case letters, 24 lower-case letters
	 * and 8 digits, 56 characters in all.
	 */
	private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Bound to the main looper so the ticker can touch views, whatever thread posts to it.
	 */
	Handler handler=new Handler(Looper.getMainLooper());
	/**
	 * Ticks once a second on the main looper while TimerIsRunning. It shows 60S down to 1S. On the
	 * tick where count is 0 it re-enables both inputs, shows 重新获取, resets count to 60 and clears
	 * the flag, and posts no further tick.
	 */
	Runnable mRunable=new Runnable() {
		
		@Override
		public void run() {
			if (TimerIsRunning) {
				if (count == 0) {
					count=60;
					TimerIsRunning = false;
					ET_Num.setEnabled(true);
					ET_getVC.setEnabled(true);
					ET_getVC.setText("重新获取");
					ET_getVC.setTextColor(ResourceHelper.getColor(R.color.blue_6685FA));
				} else {
					ET_Num.setEnabled(false);
					ET_getVC.setEnabled(false);
					ET_getVC.setText(String.format("%dS", count));
					ET_getVC.setTextColor(ResourceHelper.getColor(R.color.blue_6685FA));
					count--;
					handler.postDelayed(this, 1000);
				}
			}
		}
	};
	/**
	 * Any limit type other than buy or day shows the caller's message verbatim as the tip text.
	 */
	public FreeLoginLimitTipView(int limitType, String message, Activity activity) {
		super(activity);
		layout.findViewById(R.id.btn_back).setVisibility(View.GONE);
		
		confirmView = (Button) layout.findViewById(R.id.btn_confirm);
		tvContent = (TextView) layout.findViewById(R.id.vistor_content);
		imgClose = (ImageView) layout.findViewById(R.id.btn_close);
		imgClose.setOnClickListener(this);
		
		ET_Num = (EditText) layout.findViewById(R.id.edit_login_container_account);
		ET_getVC = (TextView) layout.findViewById(R.id.verify_get);
		
		ET_Vcode = (EditText) layout.findViewById(R.id.code_verify);
		layout.findViewById(R.id.btn_back).setVisibility(GONE);
		
		confirmView.setOnClickListener(this);
		this.message = message;
		this.mActivity = activity;
		mLimitType = limitType;
		ET_getVC.setOnClickListener(this);
		isGetVcode = false;
		TimerIsRunning = false;
		
		// Starts disabled because both inputs are empty; the two text watchers below re-evaluate
		// it on every edit.
		confirmView.setEnabled(false);
		
		if(mLimitType == FreeLoginViewControll.FREE_LOGIN_LIMIT_TIP_BUY){
			tvContent.setText(ResourceHelper.getContextHolder().get().getString(R.string.free_login_tip_buy));
		}else if (mLimitType == FreeLoginViewControll.FREE_LOGIN_LIMIT_TIP_DAY){
			tvContent.setText(ResourceHelper.getContextHolder().get().getString(R.string.free_login_tip_day));
		}else {
			tvContent.setText(message);
		}
		
		ET_Num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The get-code label turns grey when the number field is empty. Otherwise it reads
				// 重新获取 once a code has been requested, or 获取验证码 if not.
				if (ET_Num.length() != 0) {
					if (isGetVcode) {
						ET_getVC.setText("重新获取");
						ET_getVC.setTextColor(ResourceHelper.getColor(R.color.blue_6685FA));
					} else {
						ET_getVC.setText("获取验证码");
						ET_getVC.setTextColor(ResourceHelper.getColor(R.color.blue_6685FA));
					}
					
				} else {
					ET_getVC.setText("获取验证码");
					ET_getVC.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
				}
				
				// Same rule as the code field's watcher: confirm is enabled only while both the
				// number and the code are non-empty.
				if (ET_Num.length() != 0 && ET_Vcode.length() != 0) {
					confirmView.setEnabled(true);
					confirmView.setTextColor(ResourceHelper.getColor(R.color.white));
				} else {
					confirmView.setEnabled(false);
					confirmView.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
				}
			}
		});
		
		ET_Vcode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (ET_Num.length() != 0 && ET_Vcode.length() != 0) {
					confirmView.setEnabled(true);
					confirmView.setTextColor(ResourceHelper.getColor(R.color.white));
				} else {
					confirmView.setEnabled(false);
					confirmView.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
				}
			}
		});
		
	}
	
	/**
	 * Drops any pending countdown tick so that it cannot update views after the dialog is
	 * dismissed.
	 */
	public void close(){
		super.close();
		handler.removeCallbacks(mRunable);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.tt_sdk_free_login_limit_tip_layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The follow-up depends on the limit type. Type 0 runs the visitor real-name time check,
		// hour and day limits broadcast a logout event with "1", and any other type does nothing
		// extra. The static type is then reset to 0.
		case R.id.btn_close:
		{
			close();
			if(mLimitType==0){
				AntiAddictManager.getInstance().checkVisitorRealNameLimitTime();
			}else if (mLimitType == FreeLoginViewControll.FREE_LOGIN_LIMIT_TIP_HOUR || mLimitType == FreeLoginViewControll.FREE_LOGIN_LIMIT_TIP_DAY) {
				EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.type.logout","1");
			}
			mLimitType=0;
		}
		
			break;
		case R.id.btn_confirm:
			// The password is made before the request and captured by the listener; it is stored
			// in bindPassword only if the bind succeeds.
			final String password = generatePassword();
			ApiFacade.getInstance().freeLoginBindPhone(ET_Num.getText().toString(), ET_Vcode.getText().toString(), password, new TtRespListener<FreeBindPhoneInfo>(){
				@Override
				public void onNetSucc(String url, Map params,FreeBindPhoneInfo info) {
					super.onNetSucc(url, params, info);
					// These two fields must be set before the history updates below, because
					// updateAuthHistory and updateAccountHistoryWithMagic read them.
					bindPassword = password;
					phone = info.getBindMobile();
					LoginInfo.getInstance().getAuthModel().setPhone(phone);
					LoginInfo.getInstance().getAuthModel().setVistor(false);
					updateAuthHistory(LoginInfo.getInstance().getAuthModel());
					updateGameHistory(LoginInfo.getInstance().getAuthModel());
					updateAccountHistoryWithMagic(LoginInfo.getInstance().getAuthModel());
					completeGameSettingIfNeed();
					ApiFacade.getInstance().setPhone(phone);
					//登录成功免登陆隐藏
					PropertiesManager.getInstance().setValue( PropertiesConfig.getFreeLoginPropertiesFile(), "freelogin_token", "");
					PropertiesManager.getInstance().setValue( PropertiesConfig.getFreeLoginPropertiesFile(), "freelogin_pwd", "");
					PropertiesManager.getInstance().setValue( PropertiesConfig.getFreeLoginPropertiesFile(), "freelogin_islast", "");
					//首次弹实名认证

						LoginInfo.getInstance().getAuthModel().setIsFirstPopRealNameWin(info.getIsFirstPopRealNameWin());
						LoginInfo.getInstance().getAuthModel().setRealTimeSwitch(info.getRealTimeSwitch());
						// When realTimeSwitch is 0, the real-name report is sent and the dialog
						// shown only if a first-pop or again flag is nonzero and realNeeded is
						// nonzero. Any nonzero switch instead reports the current real-name state
						// right away.
						if (info.getRealTimeSwitch() == 0) {
							if (info.getIsFirstPopRealNameWin() != 0 || info.getAgainRealNameSwitch() != 0) {
								//需要做实名认证弹性防沉迷
								if (LoginInfo.getInstance().getAuthModel().getRealNeeded() != 0) {
									AntiAddictManager.getInstance().sendRealNameIsFirstPop(ApiFacade.getInstance().getCurrentGameID(),ApiFacade.getInstance().getUid(),"login");
									FreeLoginViewControll.getInstance().showRealNameDialog(LoginInfo.getInstance().getAuthModel().getRealNeeded(),null, CoreManager.popupActivity);
								}
							}
						} else {
							//刚才绑定了手机号,此时上报玩家即时实名的状态
							AntiAddictManager.getInstance().checkLoginRealNameLimitTime();
						}
					close();
				}

				@Override
				public void onNetError(String url, Map params, String errno, String errmsg) {
					// On failure the server's message is shown and the view stays open, so the
					// player can correct the input and retry.
					ToastUtils.showMsg(errmsg);
				}
			});
			
			
			break;
		case R.id.verify_get:
			// Requests an SMS code with type "4" for the typed number; no failure handler is
			// overridden here.
			ApiFacade.getInstance().getSmsVcode(ET_Num.getText().toString(),"4",new TtRespListener<Object>(){
				@Override public void onNetSucc(String url, Map params, Object result) {
					super.onNetSucc(url, params, result);
					// Removing a pending tick before posting a new one keeps only one countdown
					// chain running.
					handler.removeCallbacks(mRunable);
					handler.post(mRunable);
					TimerIsRunning = true;
					isGetVcode = true;
					ET_Num.setEnabled(false);
					ET_getVC.setEnabled(false);
				}
			});
			break;
		default:
			break;
		
		}
	}
	
	/**
	 * Looks up the stored entry by account and creates one with the account, alias and uid only if
	 * none exists. The last-login game, times and phone are overwritten in both cases.
	 */
	private void updateAuthHistory(AuthModel authModel) {
		// 存储登陆信息 保存游戏ID and 自己的游戏ID
		AuthHistoryInfo authHistory = ApiFacade.getInstance().getAuthHistoryByAccount(authModel.getAccount());
		if (authHistory == null) {
			authHistory = new AuthHistoryInfo();
			authHistory.account = authModel.getAccount();
			authHistory.accountAlias = authModel.getAccountAlias();
			authHistory.uid = authModel.getUid();
		}
		authHistory.lastLoginGameId = ApiFacade.getInstance().getCurrentGameID();
		authHistory.lastLoginTTGameId = ApiFacade.getInstance().getCurrentTTGameID();
		authHistory.lastLoginGameName = ApiFacade.getInstance().getCurrentGameName();
		authHistory.lastLoginTime = new Date().getTime();
		authHistory.session_create_time = new Date().getTime();
		authHistory.phone = phone;
		ApiFacade.getInstance().updateAuthHistory(authHistory);

	}
	/**
	 * Keyed by the current game ID. The account, alias and uid are always replaced, and the game
	 * is marked as not logged out.
	 */
	private void updateGameHistory(AuthModel authModel) {
		int gameId = ApiFacade.getInstance().getCurrentGameID();
		GameHistoryInfo gameHistory = ApiFacade.getInstance().getGameHistoryById(gameId);
		if (gameHistory == null) {
			gameHistory = new GameHistoryInfo();
			gameHistory.gameId = gameId;
			gameHistory.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
			gameHistory.gameName = ApiFacade.getInstance().getCurrentGameName();
		}
		gameHistory.account = authModel.getAccount();
		gameHistory.accountAlias = authModel.getAccountAlias();
		gameHistory.uid = authModel.getUid();
		gameHistory.lastLoginTime = new Date().getTime();
		gameHistory.isUserLogout = false;
		ApiFacade.getInstance().updateGameHistory(gameHistory);
	}

	/**
	 * Saves the account as a user-type entry with the formatted generated password, the bound
	 * phone and its face icon URL, inserting or updating through the API facade.
	 */
	private void updateAccountHistoryWithMagic(AuthModel authModel) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("account", authModel.getAccount());
		contentValues.put("account_alias", authModel.getAccountAlias());
		contentValues.put("uid", authModel.getUid());
		contentValues.put("account_type", AccountHistoryInfo.ACCOUNT_TYPE_USER);
		contentValues.put("pwd",  ByteUtils.formatPWD(bindPassword));
		contentValues.put("phone", phone);
		contentValues.put("icon_url", MyFaceUtil.getMyFaceUrl(authModel.getAccount()));
		ApiFacade.getInstance().insertOrUpdateAccountHistory(contentValues);
	}

	/**
	 * Draws 10 characters uniformly with SecureRandom and redraws the whole string until it has at
	 * least one letter and one digit. An all-letter draw has probability (48/56)^10, about 0.21,
	 * so roughly one attempt in five is repeated.
	 */
	private static String generatePassword() {
		String result;
		do {
			StringBuilder sb = new StringBuilder(10);
			for (int i = 0; i < 10; i++) {
				sb.append(PASSWORD_CHARS.charAt(RANDOM.nextInt(PASSWORD_CHARS.length())));
			}
			result = sb.toString();
		} while (!result.matches(".*[A-Za-z].*") || !result.matches(".*[0-9].*"));
		return result;
	}

	/**
	 * A missing setting is created with auto-login off. An existing one only has ttGameId filled
	 * in when it is 0 or negative, and then it is saved.
	 */
	private void completeGameSettingIfNeed(){
		GameSettingInfo targetSetting = ApiFacade.getInstance().getCurrentGameSetting();
		if (targetSetting == null) {
			targetSetting = new GameSettingInfo();
			targetSetting.uid = ApiFacade.getInstance().getUid();
			targetSetting.gameId = ApiFacade.getInstance().getCurrentGameID();
			targetSetting.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
			targetSetting.enableAutoLogin = false;
		}else {
			if(targetSetting.ttGameId<=0){
				targetSetting.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
			}
		}
		ApiFacade.getInstance().updateGameSetting(targetSetting);
	}
}
