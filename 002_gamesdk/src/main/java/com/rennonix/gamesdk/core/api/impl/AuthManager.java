/*
 * Registers users and logs them in against the SDK's account server: by auto-register, visitor
 * token, email account, third-party token, or by binding a visitor to an account or third-party
 * identity. Each request method sets a numeric state code, fills a sorted parameter map, and
 * queues a TtRequest through RequestManager. Every AuthModel response goes through one shared
 * wrapper listener, which stores the result, updates LoginInfo, and for some state codes writes
 * login histories before forwarding to the caller. The wrapper reads state when the response
 * arrives, so the value set by the most recent call decides which side effects run. The session
 * getters answer from the stored AuthModel, and reset() clears it along with the other per-session
 * fields.
 */
package com.rennonix.gamesdk.core.api.impl;

import android.content.ContentValues;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.IAuthApi;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.floatview.FloatViewManager;
import com.rennonix.gamesdk.model.AuthHistoryInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.model.GameHistoryInfo;
import com.rennonix.gamesdk.model.GameSettingInfo;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.LogoutSuccessEvent;
import com.rennonix.gamesdk.outer.thirdutils.AppsFlyerUtils;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.PhoneUtils;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the current session for the SDK's IAuthApi; its fields live until reset(), which logout()
 * also triggers.
 */
class AuthManager implements IAuthApi {
	private static final String TAG = "OSSdk:AuthManager";

	private AuthModel authModel = null;
	private String password = "";
	/**
	 * Code for the last request started: 1 auto-register, 2 visitor login, 3 email register, 4
	 * account login (both email variants), 5 visitor-to-account bind, 6 third-party register, 7
	 * third-party token login, 8 visitor-to-third-party bind. The wrapper treats 2 specially and
	 * writes histories only for 4, 5, 7 and 8.
	 */
	private int state = 0;
	private String nick = "";

	/**
	 * Filled only by updateLastAutoRegisterInfo and set back to null in the constructor and in
	 * reset().
	 */
	private Pair<String, String> lastAutoRegisterInfo; // account:password

	AuthManager() {
		lastAutoRegisterInfo = null;
	}

	@Override
	public void registerAuto(final TtRespListener<AuthModel> callback) {
		state = 1;
		// A TreeMap keeps the parameters in key order no matter which helper adds them.
		Map<String, String> params = new TreeMap<String, String>();
		// The endpoint's own keys go in first; the RequestHelper calls then add the shared
		// parameters to the same map that the request sends.
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		TtRequest<AuthModel> request = new TtRequest<AuthModel>(
				Urlpath.get_REGISTER_AUTO(), params, AuthModel.class,
				newAuthModelRespListenerWrapper(callback));
		RequestManager.getInstance(CoreManager.getContext()).addRequest(
				request, null);
	}

	@Override
	public void loginByFree(final TtRespListener<AuthModel> callback) {
		state = 2;
		Map<String, String> params = new TreeMap<String, String>();
		// The visitor token and uid come from the visitor properties file, so a visitor must have
		// been stored there before this login can send real values.
		params.put(
				"accessToken",
				PropertiesManager.getInstance().getValue(
						PropertiesConfig.getVisitorPropertiesFile(), "freeToken"));
		params.put(
				"userId",
				PropertiesManager.getInstance().getValue(
						PropertiesConfig.getVisitorPropertiesFile(), "freeUid"));
		// The current time in milliseconds is sent along with the visitor credentials.
		params.put("time", String.valueOf(System.currentTimeMillis()));
		RequestHelper.buildParams(params);
		TtRequest<AuthModel> request = new TtRequest<AuthModel>(
				Urlpath.get_autoLogin_free(), params, AuthModel.class,
				newAuthModelRespListenerWrapper(callback));
		RequestManager.getInstance(CoreManager.getContext()).addRequest(
				request, null);
	}

	@Override
	public void registerByEmail(final String account, final String password,
			final String email, final TtRespListener<AuthModel> callback) {
		state = 3;
		Map<String, String> params = new TreeMap<String, String>();
		params.put("account", account);
		// The password is sent in the form ByteUtils.formatPWD produces, not as typed.
		params.put("password", ByteUtils.formatPWD(password));

		// A blank email becomes an empty string, so the "email" key is always present in the
		// request.
		if (!StringUtils.isBlank(email))
			params.put("email", email);
		else
			params.put("email", "");
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);

		TtRequest<AuthModel> request = new TtRequest<AuthModel>(
				Urlpath.get_REGISTER_BY_Email(), params, AuthModel.class,
				newAuthModelRespListenerWrapper(callback));
		RequestManager.getInstance(CoreManager.getContext()).addRequest(
				request, null);
	}

	@Override
	public void loginByEmail(String account, String password,
			final TtRespListener<AuthModel> callback) {
		state = 4;
		// The raw password is kept in this field until reset() clears it.
		this.password = password;

		Map<String, String> params = new TreeMap<String, String>();
		params.put("account", account);
		// A 32-character value is taken as already formatted and sent unchanged; any other length
		// is formatted first. For example, "secret1" (7 characters) goes through formatPWD, while
		// a 32-character stored value goes through untouched.
		if (password.length() == 32) {
			params.put("password", password);
		} else {
			params.put("password", ByteUtils.formatPWD(password));
		}
		RequestHelper.buildParams(params);

		TtRequest<AuthModel> request = new TtRequest<AuthModel>(
				Urlpath.get_accountLogin(), params, AuthModel.class,
				newAuthModelRespListenerWrapper(callback));
		RequestManager.getInstance(CoreManager.getContext()).addRequest(
				request, null);
	}

	@Override
	public void visitorBindTTRegister(final String account,
			final String password, final String email,
			final TtRespListener<AuthModel> callback) {
		state = 5;
		Map<String, String> params = new TreeMap<String, String>();
		params.put("account", account);
		// The visitor's stored token and uid are sent alongside the new credentials, so the server
		// can attach the visitor to the new account.
		params.put("password", ByteUtils.formatPWD(password));
		params.put(
				"accessToken",
				PropertiesManager.getInstance().getValue(
						PropertiesConfig.getVisitorPropertiesFile(), "freeToken"));
		params.put(
				"userId",
				PropertiesManager.getInstance().getValue(
						PropertiesConfig.getVisitorPropertiesFile(), "freeUid"));
		// Both bind requests also send the device MAC and IMEI, a fixed platform "1" and a fixed
		// cpId "G100".
		params.put("mac", PhoneUtils.getMacAddress(CoreManager.getContext()));
		params.put("imei", PhoneUtils.getImei(CoreManager.getContext()));
		params.put("platform", "1");
		params.put("cpId", "G100");
		if (!StringUtils.isBlank(email))
			params.put("email", email);
		else
			params.put("email", "");
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		TtRequest<AuthModel> request = new TtRequest<AuthModel>(
				Urlpath.get_TTregister_withVisitor(), params, AuthModel.class,
				newAuthModelRespListenerWrapper(callback));
		RequestManager.getInstance(CoreManager.getContext()).addRequest(
				request, null);
	}

	@Override
	public void visitorBind3rdRegister(final String uuid,
			final String utype, final TtRespListener<AuthModel> callback) {
		state = 8;
		Map<String, String> params = new TreeMap<String, String>();
		params.put("thirdPartyId", uuid);
		params.put("thirdPartyType", utype);
		// Only a utype of exactly "Google" reads the Google token file; any other value,
		// "Facebook" included, reads the FB file.
		params.put(
				"thirdPartyAccessToken",
				PropertiesManager.getInstance().getValue(
						(utype.equals("Google") ? PropertiesConfig
								.getGooglePropertiesFile() : PropertiesConfig
								.getFBPropertiesFile()), "3rd_utoken"));
		// Only the visitor uid is sent here, not the visitor access token that the account bind
		// sends.
		params.put(
				"userId",
				PropertiesManager.getInstance().getValue(
						PropertiesConfig.getVisitorPropertiesFile(), "freeUid"));
		params.put("mac", PhoneUtils.getMacAddress(CoreManager.getContext()));
		params.put("imei", PhoneUtils.getImei(CoreManager.getContext()));
		params.put("platform", "1");
		params.put("cpId", "G100");
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		TtRequest<AuthModel> request = new TtRequest<AuthModel>(
				Urlpath.get_3rdRegister_withVisitor(), params, AuthModel.class,
				newAuthModelRespListenerWrapper(callback));
		RequestManager.getInstance(CoreManager.getContext()).addRequest(
				request, null);
	}
	@Override
	public void loginByEmailBySHA1PWD(final String email, final String pwd,
			final TtRespListener<AuthModel> callback) {
		// Uses the same state code and endpoint as loginByEmail, so a success writes histories the
		// same way. The password is sent exactly as given, and buildParamsWithBaseInfo is used
		// instead of buildParams.
		state = 4;
		this.password = pwd;
		Map<String, String> params = new TreeMap<String, String>();
		params.put("email", email);
		params.put("password", pwd);
		RequestHelper.buildParamsWithBaseInfo(params);

		TtRequest<AuthModel> request = new TtRequest<AuthModel>(
				Urlpath.get_accountLogin(), params, AuthModel.class,
				newAuthModelRespListenerWrapper(callback));
		RequestManager.getInstance(CoreManager.getContext()).addRequest(
				request, null);
	}

	@Override
	public void registerBy3rd(final String uuid, final String uname, final String utype,
			final TtRespListener<AuthModel> callback) {
		// State 6 is not in the history set, so a successful third-party registration does not
		// write auth, game or account history.
		state = 6;
		Log.d(TAG, "registerBy3rd");
		Map<String, String> params = new TreeMap<String, String>();
		params.put("thirdPartyId", uuid);
		params.put("thirdPartyType", utype);
		params.put("uname", uname);
		params.put(
				"thirdPartyAccessToken",
				PropertiesManager.getInstance().getValue(
						(utype.equals("Google") ? PropertiesConfig
								.getGooglePropertiesFile() : PropertiesConfig
								.getFBPropertiesFile()), "3rd_utoken"));
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		TtRequest<AuthModel> request = new TtRequest<AuthModel>(
				Urlpath.get_accountLogin_3rd(), params, AuthModel.class,
				newAuthModelRespListenerWrapper(callback));
		RequestManager.getInstance(CoreManager.getContext()).addRequest(
				request, null);
	}

	@Override
	public void loginBy3rd(final String userId, final String thirdId, String accessToken, final String utype,
			final TtRespListener<AuthModel> callback) {
		state = 7;
		Log.d(TAG, "loginBy3rd");
		
		// A blank token is replaced by an empty string so the "accessToken" key is still sent.
		if (StringUtils.isBlank(accessToken)) {
			accessToken = "";
		}
		Map<String, String> params = new TreeMap<String, String>();
		params.put("accessToken", accessToken);
		params.put("userId", userId);
		params.put("thirdPartyId", thirdId);
		// The third-party type goes under "mark", the same field updateAccountHistory later reads
		// from the response.
		params.put("mark", utype);
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		TtRequest<AuthModel> request = new TtRequest<AuthModel>(
				Urlpath.get_accountLogin_3rdToken(), params, AuthModel.class,
				newAuthModelRespListenerWrapper(callback));
		RequestManager.getInstance(CoreManager.getContext()).addRequest(
				request, null);
	}

	@Override
	public void logout() {
		// The logout event is broadcast before reset() clears the session and tears down the float
		// view.
		EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.events.type.logoutsuccess",
				new LogoutSuccessEvent.LogoutSuccessEventParam());
		reset();
	}

	@Override
	public String getSession() {
		// Returns the same value as getAccessToken(); updateAuthHistory stores it as the session.
		return (authModel != null) ? authModel.getAccessToken() : "";
	}

	@Nullable
	@Override
	public String getAccount() {
		return (authModel != null) ? authModel.getAccount() : "";
	}

	@Override
	public long getUid() {
		// Returns 0 when there is no session, and loginByActivationCode then sends "0" as userId.
		return (authModel != null) ? authModel.getUid() : 0;
	}

	@Override
	public String getNickName() {
		// Within this class nick is assigned only in its initializer and in reset(), both to an
		// empty string.
		return nick;
	}

	@Override
	public String getAccessToken() {
		if (authModel == null)
			return "";
		else
			return authModel.getAccessToken();
	}

	@Override
	public String getAliveToken() {
		if (authModel == null)
			return "";
		else
			return (authModel.getAliveToken());
	}

	@Override
	public boolean isLogin() {
		// Logged in means the stored AuthModel has a non-blank access token; a null model counts
		// as logged out, because getAccessToken returns "".
		return !StringUtils.isBlank(getAccessToken());
	}

	@Override
	public AuthModel getAuthModel() {
		return authModel;
	}

	@Override
	public String getAccountAlias() {
		return (authModel != null) ? authModel.getAccountAlias() : "";
	}

	@Override
	public String getPhone() {
		return (authModel != null) ? authModel.getPhone() : "";
	}

	@Override
	public void setPhone(String phone) {
		// Does nothing while no AuthModel is stored, so a phone set before login is lost.
		if (authModel != null) {
			authModel.setPhone(phone);
		}
	}

	@Override
	public void loginByActivationCode(String code, final IOperateCallback<String> callback) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("code", code);
		// The access-token parameters are added last, after the shared and client parameters.
		params.put("userId", String.valueOf(getUid()));
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		RequestHelper.addAccessTokenParams(params);
		// Maps the outcome for the caller: success gives code 0 and an empty message, a server
		// error gives code 1 with its message, and any other failure passes its own code through.
		TtRequest<Void> request = new TtRequest<Void>(Urlpath.get_activationCode(), params, Void.class,
				new TtRespListener<Void>() {
					@Override
					public void onNetSucc(String url, Map<String, String> params, Void result) {
						callback.onResult(0, "");
					}

					@Override
					public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
						callback.onResult(1, errmsg);
					}

					@Override
					public void onFail(int errorNo, String errmsg) {
						callback.onResult(errorNo, errmsg);
					}
				});
		RequestManager.getInstance(CoreManager.getContext()).addRequest(request, null);
	}

	@Override
	public void updateLastAutoRegisterInfo(String accountAlias, String pwd) {
		// Overwrites any earlier pair; callers read it back through getLastAutoRegisterInfo.
		lastAutoRegisterInfo = new Pair<String, String>(accountAlias, pwd);
	}

	@Override
	public Pair<String, String> getLastAutoRegisterInfo() {
		return lastAutoRegisterInfo;
	}

	/**
	 * Every login and register method sends its response through this wrapper, so the session
	 * fields are updated before the caller's listener runs.
	 */
	private TtRespListener<AuthModel> newAuthModelRespListenerWrapper(
			final TtRespListener<AuthModel> callback) {
		return new TtRespListener<AuthModel>() {
			@Override
			public void onNetSucc(String url, Map<String, String> params,
					AuthModel result) {
				Log.d(TAG, "result:" + result);
				// The model must be stored before the history updates below, because
				// updateAuthHistory reads the session through getSession().
				authModel = result;
				// The long uid is turned into text, for example 12345 becomes "12345", and set as
				// the AppsFlyer customer user id.
				if (!StringUtils
						.isBlank(String.valueOf(result.getUid()))) {
					AppsFlyerUtils.setCustomerUserId(String.valueOf(result.getUid()));
				}
				LoginInfo.getInstance().setAuthModel(result);
				// An account counts as bound only if the response carries a non-empty email.
				if (StringUtils.isEmpty(result.getEmail())) {
					LoginInfo.getInstance().setBind(false);
				} else {
					LoginInfo.getInstance().setBind(true);
				}
				// 用于体验账号自动登录时，是否有可用的体验账号。
				if (state == 2) {
					PropertiesManager.getInstance().setValue(
							PropertiesConfig.getTokenPropertiesFile(),
							"haveVisitorCache", "true");
				}

				// Only account login, both bind flows and third-party token login record auth,
				// game, setting and account history.
				if (state == 4 || state == 5 || state == 7 || state == 8) {
					Log.d(TAG, "updateHistory");
					updateAuthHistory(authModel);
					updateGameHistory(authModel);
					completeGameSettingIfNeed();

					updateAccountHistory(result);
				}

				// 更新CPID
				ApiFacade.getInstance().setCPID(result.getCpId());

				// The caller is told only after all local updates, so it already sees the new
				// session and histories.
				if (callback != null)
					callback.onNetSucc(url, params, result);
			}

			@Override
			public void onNetError(String url, Map<String, String> params,
					String errno, String errmsg) {
				// Errors and failures leave authModel and LoginInfo as they were and go straight
				// to the caller.
				Log.d(TAG, "onerror in login: errno: " + errno + " errmsg: "
						+ errmsg);
				if (callback != null)
					callback.onNetError(url, params, errno, errmsg);
			}

			@Override
			public void onFail(int errorNo, String errmsg) {
				if (callback != null)
					callback.onFail(errorNo, errmsg);
			}

			@Override
			public void onNetworkComplete() {
				if (callback != null)
					callback.onNetworkComplete();
			}
		};
	}

	/**
	 * If no setting exists, creates one for the current uid and game with auto-login off. If one
	 * exists but its ttGameId is 0 or negative, fills that in from the current game. In both cases
	 * the setting is saved back.
	 */
	private void completeGameSettingIfNeed() {
		GameSettingInfo settingInfo = ApiFacade.getInstance()
				.getCurrentGameSetting();
		if (null == settingInfo) {
			settingInfo = new GameSettingInfo();
			settingInfo.uid = ApiFacade.getInstance().getUid();
			settingInfo.gameId = ApiFacade.getInstance().getCurrentGameID();
			settingInfo.ttGameId = ApiFacade.getInstance()
					.getCurrentTTGameID();
			settingInfo.enableAutoLogin = false; // default value
		} else {
			if (settingInfo.ttGameId <= 0) {
				settingInfo.ttGameId = ApiFacade.getInstance()
						.getCurrentTTGameID();
			}
		}
		ApiFacade.getInstance().updateGameSetting(settingInfo);
	}

	/**
	 * The record is looked up by the current game id. A new one gets the game's ids and name, and
	 * every record then gets the new account, uid and login time, with isUserLogout cleared.
	 */
	private void updateGameHistory(AuthModel authModel) {
		int gameId = ApiFacade.getInstance().getCurrentGameID();
		GameHistoryInfo gameHistory = ApiFacade.getInstance()
				.getGameHistoryById(gameId);
		if (null == gameHistory) {
			gameHistory = new GameHistoryInfo();
			gameHistory.gameId = gameId;
			gameHistory.ttGameId = ApiFacade.getInstance()
					.getCurrentTTGameID();
			gameHistory.gameName = ApiFacade.getInstance().getCurrentGameName();
		}
		// add OR update
		gameHistory.account = authModel.getAccount();
		gameHistory.uid = authModel.getUid();
		gameHistory.lastLoginTime = (new Date()).getTime();
		gameHistory.isUserLogout = false;

		ApiFacade.getInstance().updateGameHistory(gameHistory);
	}

	/**
	 * Looked up by account name; uid is set only when a new record is created. The last-game
	 * fields, login time, session and its creation time are overwritten on every login, and phone
	 * is always stored empty.
	 */
	private void updateAuthHistory(AuthModel authModel) {
		AuthHistoryInfo authHistory = ApiFacade.getInstance()
				.getAuthHistoryByAccount(authModel.getAccount());

		if (null == authHistory) {
			authHistory = new AuthHistoryInfo();
			authHistory.account = authModel.getAccount();
			authHistory.uid = authModel.getUid();
		}
		// add or update
		authHistory.lastLoginGameId = ApiFacade.getInstance()
				.getCurrentGameID();
		authHistory.lastLoginTTGameId = ApiFacade.getInstance()
				.getCurrentTTGameID();
		authHistory.lastLoginGameName = ApiFacade.getInstance()
				.getCurrentGameName();
		authHistory.lastLoginTime = (new Date()).getTime();
		authHistory.session = getSession();
		authHistory.session_create_time = (new Date()).getTime();
		authHistory.phone = ""; // TODO: put phone number here.

		ApiFacade.getInstance().updateAuthHistory(authHistory);
	}

	/**
	 * Builds the row for the account history store from the response.
	 */
	private void updateAccountHistory(AuthModel result) {
		ContentValues cv = new ContentValues();
		cv.put("uid", result.getUid());
		// For "Facebook" or "Google" marks, the account column holds a localized label instead of
		// the account name. "ACCOUNT" stores the real account, and any other mark leaves the
		// column unset.
		if ("Facebook".equals(result.getMark())) {
			cv.put("account", ResourceHelper.getString(R.string.facebook_acount));
		} else if ("Google".equals(result.getMark())) {
			cv.put("account", ResourceHelper.getString(R.string.google_account));
		} else if ("ACCOUNT".equals(result.getMark())) {
			cv.put("account", result.getAccount());
		}
		Log.d(TAG, "account:" + cv.getAsString("account"));
		cv.put("accessToken", result.getAccessToken());
		cv.put("pwd", result.getPassword());
		cv.put("mark", result.getMark());
		cv.put("email", result.getEmail());
		// Milliseconds are divided by 1000 into whole seconds, so 5,250 ms is stored as 5.
		cv.put("date",
				Integer.valueOf(String.valueOf(new Date().getTime() / 1000)));
		Log.d(TAG, "date:" + Integer.valueOf(String.valueOf(new Date().getTime() / 1000)));
		ApiFacade.getInstance().insertOrUpdateAccountHistory(cv);
	}

	@Override
	public void reset() {
		// Clears the per-session fields first, then stops the online-report timer, hides and
		// destroys the float view, and clears LoginInfo, so that getters and isLogin() return
		// their empty values afterwards.
		authModel = null;
		state = 0;
		password = "";
		nick = "";
		lastAutoRegisterInfo = null;

		ApiFacade.getInstance().stopReportOnLineTimer();
		FloatViewManager.getInstance().hide();
		FloatViewManager.getInstance().destory();
		LoginInfo.getInstance().clear();
	}
}
