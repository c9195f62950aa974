/*
 * Builds the login-method chooser view with Facebook, Google, username and guest entries, and runs
 * the login flows behind each one. Third-party sign-in results arrive as events on two listeners
 * that the constructor registers with this object as their source. A successful result stores the
 * provider ids in a properties file, registers them with the backend through registerBy3rd, and
 * then reuses login3rdAuto. toLogin skips the choice and follows the stored "Logintype" value: the
 * account path, the Google or Facebook path, or the guest path. Every outcome is reported to
 * DialogController, and close dismisses the attached dialog, removes the listeners and clears the
 * shared instance.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.core.ui.dialog.biz.LoadingDialog;
import com.rennonix.gamesdk.model.AuthHistoryInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FBLoginCallBackEvent;
import com.rennonix.gamesdk.outer.event.GoogleLoginCBEvent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.thirdlogin.FacebookLoginUtils;
import com.rennonix.gamesdk.outer.thirdlogin.GoogleLogin;
import com.rennonix.gamesdk.outer.thirdutils.UmengUtils;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Serves as the content of a dialog that is supplied later through attach; all views and listeners
 * are built once in the constructor.
 */
public class LoginOrRegisterView implements IDialogView, View.OnClickListener {
	private static final String TAG = "OSSdk:LoginOrRegisterView";

	/**
	 * Shared instance returned by getInstance; close resets it to null only when a dialog has been
	 * attached.
	 */
	private static LoginOrRegisterView _instance = null;
	private View layout;
	private Activity mActivity;
	private ImageView imageView_fourtype_back;


	private IEventListener googleLoginListener;
	private IEventListener fbLoginListener;

	/**
	 * Set by attach; close acts only when this is non-null.
	 */
	private Dialog dialog;
	private OnDialogClickLisenter lisenter;

	private String autoFillCache = "";
	public static final String SHA1_PWD_PREFIX = "OverSeasSDK2017";
	private int viewIndex = 0;

	/**
	 * Created in the constructor against mActivity and shown or hidden through the null-guarded
	 * helpers at the end of the class.
	 */
	private LoadingDialog loadingDialog;


	/**
	 * Creates the instance only on the first call; later calls ignore the activity argument and
	 * return the existing object until close clears it.
	 */
	public synchronized static LoginOrRegisterView getInstance(Activity activity) {
		if (_instance == null) {
			_instance = new LoginOrRegisterView(activity);
		}
		return _instance;
	}

	/**
	 * Returns the static field, which is null after a close that had a dialog attached.
	 */
	public LoginOrRegisterView get_instance() {
		return _instance;
	}

	/**
	 * Inflates with the CoreManager context rather than the activity, wires the four entry
	 * buttons, and registers both third-party listeners, which stay registered until close removes
	 * them by source.
	 */
	@SuppressWarnings("unchecked")
	public LoginOrRegisterView(Activity activity) {
		Log.d(TAG, "LoginOrRegisterView initView");
		mActivity = activity;
		loadingDialog = new LoadingDialog(mActivity);
		layout = LayoutInflater.from(CoreManager.getContext())
				.inflate(R.layout.tt_sdk_login_type, null);

		imageView_fourtype_back = (ImageView) layout.findViewById(R.id.imageView_fourtype_back);
		imageView_fourtype_back.setOnClickListener(this);

		LinearLayout login_facebook = (LinearLayout) layout.findViewById(R.id.login_facebook);
		LinearLayout login_google = (LinearLayout) layout.findViewById(R.id.login_google);
		LinearLayout login_TT = (LinearLayout) layout.findViewById(R.id.login_TT);
		LinearLayout login_visitor = (LinearLayout) layout.findViewById(R.id.login_visitor);
		// No loading dialog is shown on this click; fbLoginListener shows it once the Facebook
		// result arrives with code 0.
		login_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtils.CountEvent.onEvent("Login_Facebook_Click");
				Log.d(TAG, "click facebook");
				FacebookLoginUtils.logInWithReadPermissions(mActivity);
			}
		});
		// Shows loading before signIn; on a failed result the listener hides it again through
		// onLoginFail.
		login_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtils.CountEvent.onEvent("Login_Google_Click");
				showLoading();
				Log.d(TAG, "click google");
				GoogleLogin.getInstance().signIn(mActivity);
			}
		});
		// Closes this view before asking DialogController for dialog 1, so the listeners are
		// removed and the singleton is cleared first.
		login_TT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtils.CountEvent.onEvent("Login_UserName_Click");
				Log.d(TAG, "click tt");
				close();
				DialogController.getInstance().toShowDialog(1, true);
			}
		});
		// Passes isAuto false, so a guest failure goes to onLoginFail and leaves this view open,
		// not to the autoLoginFail dialog.
		login_visitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengUtils.CountEvent.onEvent("Login_Guest_Click");
				Log.d(TAG, "click visitor");
				showLoading();
				loginOrRegisterFreeImpl(false);
			}
		});

		// A code of 0 means success; data must carry uid, uname and accessToken, each cast to
		// String.
		googleLoginListener = new IEventListener<GoogleLoginCBEvent.GoogleLoginParam>() {
			@Override
			public void onEvent(String eventName, GoogleLoginCBEvent.GoogleLoginParam googleLoginParam) {
				Log.d(TAG, "googleLoginListener: " + googleLoginParam.code);
				if (googleLoginParam.code == 0) { // success
					showLoading();
					// Stores the raw Google values first, because login3rdAuto later checks
					// 3rd_utoken and sends 3rd_uid from this same file.
					PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_uid",
							(String) googleLoginParam.data.get("uid"));
					PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_uname",
							(String) googleLoginParam.data.get("uname"));
					PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_utoken",
							(String) googleLoginParam.data.get("accessToken"));

					// On success the backend uid and accessToken are saved as 3rd_userId and
					// 3rd_accessToken, which login3rdAuto then passes to loginBy3rd.
					ApiFacade.getInstance().registerBy3rd((String) googleLoginParam.data.get("uid"), (String) googleLoginParam.data.get("uname"), "Google",
							new TtRespListener<AuthModel>() {
								@Override
								public void onNetSucc(String requestUrl, Map<String, String> requestParams, AuthModel resultData) {
									super.onNetSucc(requestUrl, requestParams, resultData);
									Log.d(TAG, "google register success");
									PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_userId",
											String.valueOf(resultData.getUid()));
									PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_accessToken",
											resultData.getAccessToken());
									// Logintype is written before login3rdAuto so that a later
									// autoLogin takes the Google path directly.
									PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "Google");
									login3rdAuto("Google");
									Log.d(TAG, "google login");
								}

								@Override
								public void onNetError(String requestUrl, Map<String, String> requestParams, String errNo, String errMsg) {
									super.onNetError(requestUrl, requestParams, errNo, errMsg);
									// Signs out of Google on failure so that the next click starts
									// a fresh sign-in.
									GoogleLogin.getInstance().signOut(mActivity);
									onLoginFail();
								}
								@Override
								public void onFail(int errorNo, String errorMsg) {
									super.onFail(errorNo, errorMsg);
									GoogleLogin.getInstance().signOut(mActivity);
									onLoginFail();
								}
							});
				} else {
					onLoginFail();
					GoogleLogin.getInstance().signOut(mActivity);
				}
			}
		};
		// 注册谷歌登陆回调事件监听
		EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.event.type.googleLogin",
				googleLoginListener);

		// Mirrors the Google listener but writes to the Facebook file, reads the token from
		// "utoken", and also records the name in LoginInfo.
		fbLoginListener = new IEventListener<FBLoginCallBackEvent.FBLoginParam>() {
			@Override
			public void onEvent(String eventName,final FBLoginCallBackEvent.FBLoginParam fbLoginParam) {
				Log.d(TAG, "fbLoginListener: " + fbLoginParam.code);
				if(fbLoginParam.code == 0){ // success
					showLoading();

					PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_uid",
							(String) fbLoginParam.data.get("uid"));
					PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_uname",
							(String) fbLoginParam.data.get("uname"));
					PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_utoken",
							(String) fbLoginParam.data.get("utoken"));

					ApiFacade.getInstance().registerBy3rd((String) fbLoginParam.data.get("uid"), (String) fbLoginParam.data.get("uname"), "Facebook",
							new TtRespListener<AuthModel>() {
								@Override
								public void onNetSucc(String requestUrl, Map<String, String> requestParams, AuthModel resultData) {
									super.onNetSucc(requestUrl, requestParams, resultData);

									Log.d(TAG, "Facebook register success");
									// fbLoginParam is declared final so this nested callback can
									// read the uname after the request completes.
									LoginInfo.getInstance().setFBName((String) fbLoginParam.data.get("uname"));
									PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_userId",
											String.valueOf(resultData.getUid()));
									PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_accessToken",
											resultData.getAccessToken());
									PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "Facebook");
									login3rdAuto("Facebook");
									Log.d(TAG, "Facebook login");
								}

								@Override
								public void onNetError(String requestUrl, Map<String, String> requestParams, String errNo, String errMsg) {
									super.onNetError(requestUrl, requestParams, errNo, errMsg);
									FacebookLoginUtils.logOut();
									onLoginFail();
								}
								@Override
								public void onFail(int errorNo, String errorMsg) {
									super.onFail(errorNo, errorMsg);
									FacebookLoginUtils.logOut();
									onLoginFail();
								}
							});
				} else {
					FacebookLoginUtils.logOut();
					onLoginFail();
				}
			}
		};
		// Both listeners use this object as their source, so removeEventListenersBySource in close
		// drops them together.
		EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.event.type.fbLogin",
				fbLoginListener);
	}



	//set the hint text size of EditText
	public static void setHintTextSize(EditText editText, String hintText, int textSize) {
		// The span covers the whole hint, and the true flag makes textSize count in dp rather than
		// pixels.
		SpannableString ss = new SpannableString(hintText);
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}



	//dp 转 px
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive results to the nearest pixel; for example,
		// at density 1.5, 15dp gives 22.5 + 0.5 = 23.0, which becomes 23.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}



	/**
	 * The back icon keeps its layout visibility until this is called.
	 */
	public void showBackIcon() {
		imageView_fourtype_back.setVisibility(View.VISIBLE);
	}


	@Override
	public void onClick(View view) {
		// Only the back icon is routed to this listener; the four entry buttons have their own
		// anonymous listeners.
		switch (view.getId()) {
			case R.id.imageView_fourtype_back:
				// 回到主弹窗
				close();
				DialogController.getInstance().toShowDialog(9, true);
				break;
		}
	}

	/**
	 * 1、有TT账号直接登录 2、有第三方账号缓存直接登录 3、否则游客登录，没有游客缓存则Free注册
	 */
	public void toLogin() {
		Log.d(TAG, "toLogin");

		autoLogin();

	}

	// 自动登录
	private void autoLogin() {
		// "ACCOUNT" takes the stored email path, "Google" or "Facebook" takes login3rdAuto, and
		// any other value falls through to the guest path with isAuto true.
		String loginType = PropertiesManager.getInstance().getValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype");
		Log.d(TAG, "autoLogin : " +loginType);
		if (loginType.equals("ACCOUNT")) {
			showLoading();
			// 账号
			String tt_account = PropertiesManager.getInstance().getValue(PropertiesConfig.getTTPropertiesFile(), "account");
			String tt_pwd = PropertiesManager.getInstance().getValue(PropertiesConfig.getTTPropertiesFile(), "password");
			// Both the account and the password must be stored; if either is empty, no request is
			// sent and autoLoginFail hides the loading shown above.
			if (!StringUtils.isEmpty(tt_account) && !StringUtils.isEmpty(tt_pwd)) {
				ApiFacade.getInstance().loginByEmail(tt_account, tt_pwd, new TtRespListener<AuthModel>() {

					@Override
					public void onNetSucc(String requestUrl, Map<String, String> requestParams, AuthModel resultData) {
						super.onNetSucc(requestUrl, requestParams, resultData);
						// Overwrites the stored credentials with the ones the server returns, so
						// the next auto login uses those.
						PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "account",
								resultData.getAccount());
						PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "password",
								resultData.getPassword());
						PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype",
								"ACCOUNT");
						hideLoading();
						close();
						DialogController.getInstance().onLoginSucc();
					}

					@Override
					public void onNetError(String requestUrl, Map<String, String> requestParams, String errNo, String errMsg) {
						super.onNetError(requestUrl, requestParams, errNo, errMsg);
						// A failure here reports onLoginFail to the controller instead of showing
						// the autoLoginFail dialog, and this view is not closed.
						hideLoading();
						DialogController.getInstance().onLoginFail();
					}

					@Override
					public void onFail(int errorNo, String errorMsg) {
						super.onFail(errorNo, errorMsg);

						hideLoading();
						DialogController.getInstance().onLoginFail();
					}
				});
			} else {
				autoLoginFail();
			}
		} else if (loginType.equals("Google") || loginType.equals("Facebook")) {
			// 第三方账号登陆
			login3rdAuto(loginType);
		} else {
			// 游客
			showLoading();
			loginOrRegisterFreeImpl(true);
		}
	}

	@Override
	public View getView() {
		return layout;
	}

	@Override
	public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {

		// Must be called before close can dismiss anything or release the listeners and singleton.
		this.dialog = dialog;
		this.lisenter = lisenter;
	}

	@Override
	public void close() {

		// With no dialog attached, close does nothing at all: the listeners stay registered and
		// the instance stays cached.
		if (dialog != null) {
			dialog.dismiss();
			EventDispatcherAgent.defaultAgent().removeEventListenersBySource(this);
			_instance = null;
		}
	}

	// 第三方账号自动登录
	private void login3rdAuto(final String loginType) {
		Log.d(TAG, "login type = " + loginType);
		String thirdId;
		String userid;
		String accessToken;
		String _3rdCache = PropertiesManager.getInstance().getValue(loginType.equals("Google") ? PropertiesConfig.getGooglePropertiesFile() : PropertiesConfig.getFBPropertiesFile(), "3rd_utoken");
		// An empty token sends nothing and shows the fallback dialog instead; after a listener has
		// succeeded, the token was written before this call, so this branch is skipped.
		if (_3rdCache.equals("")) {
			Log.d(TAG, "缓存丢失了");
			autoLoginFail();

		} else {
			showLoading();
			thirdId = PropertiesManager.getInstance().getValue(loginType.equals("Google") ? PropertiesConfig.getGooglePropertiesFile() : PropertiesConfig.getFBPropertiesFile(), "3rd_uid");
			userid = PropertiesManager.getInstance().getValue(loginType.equals("Google") ? PropertiesConfig.getGooglePropertiesFile() : PropertiesConfig.getFBPropertiesFile(), "3rd_userId");
			accessToken = PropertiesManager.getInstance().getValue(loginType.equals("Google") ? PropertiesConfig.getGooglePropertiesFile() : PropertiesConfig.getFBPropertiesFile(), "3rd_accessToken");

			ApiFacade.getInstance().loginBy3rd(userid, thirdId, accessToken, loginType, new TtRespListener<AuthModel>() {
				@Override
				public void onNetSucc(String requestUrl, Map<String, String> requestParams, AuthModel resultData) {
					super.onNetSucc(requestUrl, requestParams, resultData);

					// Replaces the stored backend access token with the newly issued one, so the
					// next auto login sends the fresh value.
					PropertiesManager.getInstance().setValue(loginType.equals("Google") ? PropertiesConfig.getGooglePropertiesFile() : PropertiesConfig.getFBPropertiesFile(), "3rd_accessToken",
							resultData.getAccessToken());
					PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", loginType);
					onLoginSuccess();
				}

				@Override
				public void onNetError(String requestUrl, Map<String, String> requestParams, String errNo, String errMsg) {
					super.onNetError(requestUrl, requestParams, errNo, errMsg);

					// Signs out of the matching provider and then shows the autoLoginFail dialog,
					// even when this path was entered from a button's listener rather than from
					// autoLogin.
					if ("Facebook".equals(loginType)) {
						FacebookLoginUtils.logOut();
					} else {
						GoogleLogin.getInstance().signOut(mActivity);
					}
					autoLoginFail();
				}

				@Override
				public void onFail(int errorNo, String errorMsg) {
					super.onFail(errorNo, errorMsg);
					if ("Facebook".equals(loginType)) {
						FacebookLoginUtils.logOut();
					} else {
						GoogleLogin.getInstance().signOut(mActivity);
					}
					autoLoginFail();
				}
			});
		}
	}

	/**
	 * When both freeToken and freeUid are cached, this calls loginByFree straight away; otherwise
	 * registerAuto runs first and loginByFree follows. isAuto only decides which failure path is
	 * taken.
	 */
	private void loginOrRegisterFreeImpl(final boolean isAuto) {


		// 访客缓存
		String freeToken = PropertiesManager.getInstance().getValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken");
		String freeUid = PropertiesManager.getInstance().getValue(PropertiesConfig.getVisitorPropertiesFile(), "freeUid");
		// 存在访客登录缓存
		if (!StringUtils.isEmpty(freeToken) && !StringUtils.isEmpty(freeUid)) {
			Log.d(TAG, "have visitor cache");
			ApiFacade.getInstance().loginByFree(new TtRespListener<AuthModel>() {

				@Override
				public void onNetSucc(String requestUrl, Map<String, String> requestParams, AuthModel resultData) {
					super.onNetSucc(requestUrl, requestParams, resultData);
					Log.d(TAG, "use cache login succ");
					PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype",
							"TOURIST");
					// onLoginSuccess closes this view and reports success first; dialog 2 is
					// requested afterwards.
					onLoginSuccess();
					DialogController.getInstance().toShowDialog(2, true);

				}

				@Override
				public void onNetError(String requestUrl, Map<String, String> requestParams, String errNo, String errMsg) {
					Log.d(TAG, "visitor cache fail3");
					loginFreeFail(isAuto);
				}

				@Override
				public void onFail(int errorNo, String errorMsg) {
					Log.d(TAG, "visitor cache fail4");
					loginFreeFail(isAuto);
				}
			});
		} else {
			Log.d(TAG, "no visitor cache");

			ApiFacade.getInstance().registerAuto(new TtRespListener<AuthModel>() {
				@Override
				public void onNetSucc(String requestUrl, Map<String, String> requestParams, AuthModel resultData) {
					super.onNetSucc(requestUrl, requestParams, resultData);
					Log.d(TAG, "visitor register succ1" + "|result:" + resultData);
					// The visitor cache and Logintype are written only when the returned token is
					// non-empty; with an empty token, loading is hidden, yet loginByFree below is
					// still called.
					if(!StringUtils.isEmpty(resultData.getToken())){
						Log.d(TAG, "visitor set token");
						PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken", resultData.getToken());
						PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeUid", String.valueOf(resultData.getUid()));
						PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype",
								"TOURIST");
					}else{
						Log.d(TAG, "freeToken is empty");
						hideLoading();
					}

					// 注册后游客登录
					ApiFacade.getInstance().loginByFree(new TtRespListener<AuthModel>() {
						@Override
						public void onNetSucc(String requestUrl, Map<String, String> requestParams, AuthModel resultData) {
							super.onNetSucc(requestUrl, requestParams, resultData);
							Log.d(TAG, "use cache login succ");

							PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype",
									"TOURIST");
							onLoginSuccess();
							DialogController.getInstance().toShowDialog(2, true);

						}

						@Override
						public void onNetError(String requestUrl, Map<String, String> requestParams, String errNo, String errMsg) {
							Log.d(TAG, "visitor cache fail1");
							loginFreeFail(isAuto);
						}

						@Override
						public void onFail(int errorNo, String errorMsg) {
							Log.d(TAG, "visitor cache fail12");
							loginFreeFail(isAuto);
						}
					});
				}

				@Override
				public void onNetError(String requestUrl, Map<String, String> requestParams, String errNo, String errMsg) {
					super.onNetError(requestUrl, requestParams, errNo, errMsg);
					Log.d(TAG, "visitor login error");
					// A registration failure takes the same isAuto split as loginFreeFail: the
					// fallback dialog for auto login, onLoginFail for a click.
					if (isAuto) {
						autoLoginFail();
					} else {
						onLoginFail();
					}
				}

				@Override
				public void onFail(int errorNo, String errorMsg) {
					super.onFail(errorNo, errorMsg);

					Log.d(TAG, "visitor login fail");
					if (isAuto) {
						autoLoginFail();
					} else {
						onLoginFail();
					}
				}
			});
		}
	}

	/**
	 * Order matters: loading is hidden and close removes the listeners and clears the singleton
	 * before the controller is told of success.
	 */
	private void onLoginSuccess() {
		Log.d(TAG, "onLoginSuccess");
		hideLoading();
		close();
		DialogController.getInstance().onLoginSucc();
	}

	/**
	 * Leaves this view open so the user can pick another method.
	 */
	private void onLoginFail() {
		hideLoading();
		DialogController.getInstance().onLoginFail();
	}

	private void loginFreeFail(boolean isAuto) {
		if (isAuto) {
			autoLoginFail();
		} else {
			onLoginFail();
		}
	}

	/**
	 * Hides loading and shows dialog 8 without closing this view.
	 */
	private void autoLoginFail() {
		hideLoading();
		DialogController.getInstance().toShowDialog(8, true);
	}

	/**
	 * Returns the account of the first history entry, or "" when the list is empty.
	 */
	private String getLastLoginAccount() {
		// 最近一次登录的账号
		String accout = "";
		List<AuthHistoryInfo> allGameAuthHistories = ApiFacade.getInstance().getAuthHistories();
		if (!allGameAuthHistories.isEmpty()) {
			AuthHistoryInfo historyInfo = allGameAuthHistories.get(0);
			accout = historyInfo.account;
		}
		return accout;
	}

	private String getLastLoginPwd(String accout) {
		String pwd = ApiFacade.getInstance().getPasswordFromHistory(accout);
		// A blank or missing history password is normalized to "".
		if (StringUtils.isBlank(pwd)) {
			pwd = "";
		}

		return pwd;
	}
	/**
	 * Both helpers check for null before using the loading dialog created in the constructor.
	 */
	private void showLoading() {
		if (loadingDialog!= null) {
			loadingDialog.show();
		}
	}
	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
