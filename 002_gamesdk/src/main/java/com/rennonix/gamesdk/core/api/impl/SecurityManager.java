/*
 * Sends account-security requests: binding guest or third-party logins to an email, password reset
 * and change, email and SMS codes, phone binding, real-name checks and setting a password. Each
 * method builds a sorted parameter map, adds shared fields through `RequestHelper`, hashes or
 * formats any password, and queues a `TtRequest` on `RequestManager`. Nothing is stored between
 * calls. `setPasImpl` differs by wrapping the caller's listener, so it can update the saved
 * password in `ApiFacade` before forwarding success.
 */
package com.rennonix.gamesdk.core.api.impl;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.def.ISecurityApi;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.model.FreeBindPhoneInfo;
import com.rennonix.gamesdk.model.RealNameInfo;
import com.rennonix.gamesdk.model.VerifyCodeInfo;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.EncodeUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * No per-instance state beyond the constant tag, so any instance behaves the same.
 */
class SecurityManager implements ISecurityApi {

	private static final String TAG = "OSSdk:SecurityManager";

	@Override
	public void bindFree(String email, String token,  String password, String passwordConfirm, TtRespListener callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		RequestHelper.buildParamsWithBaseInfo(params);
		params.put("email", email);
		// The token sent is the one saved in the visitor properties file under `freeToken`.
		String freeToken = PropertiesManager.getInstance().getValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken");
		params.put("token", freeToken);
		// Both passwords are SHA-1 hashed through `EncodeUtil` here and in `bindThirdParty`. Other
		// methods in this class use `ByteUtils.formatPWD` instead, so each endpoint receives its
		// own password form.
		params.put("password", EncodeUtil.sha1Encrypt(password));
		params.put("passwordConfirm", EncodeUtil.sha1Encrypt(passwordConfirm));
		TtRequest req = new TtRequest(Urlpath.get_bindFree(), params, null, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}

	@Override
	public void bindThirdParty(String uuid, String utype,String email, String token, String password,  String passwordConfirm, TtRespListener callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		RequestHelper.buildParamsWithBaseInfo(params);
		params.put("uuid", uuid);
		params.put("utype", utype);
		params.put("password", EncodeUtil.sha1Encrypt(password));
		params.put("passwordConfirm", EncodeUtil.sha1Encrypt(passwordConfirm));
		// The next line picks the Google file only when `utype` equals `"Google"` exactly
		// (case-sensitive). Any other value, such as `"google"`, reads the Facebook file, and a
		// null `utype` throws.
		params.put("email", email);
		//取对应第三方平台保存的token
		String utoken = PropertiesManager.getInstance().getValue(utype.equals("Google")? PropertiesConfig.getGooglePropertiesFile(): PropertiesConfig.getFBPropertiesFile(), "3rd_utoken");
		params.put("utoken", utoken);
		TtRequest req = new TtRequest(Urlpath.get_bindThirdParty(), params, null, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}
	@Override
	public void forgetPassword(String email, TtRespListener callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		// Uses `buildParams` only, with no base info or access token, since the user is not signed
		// in to reset a password.
		params.put("email", email);
		RequestHelper.buildParams(params);
		TtRequest req = new TtRequest(Urlpath.get_forgetPassword(), params, null, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}
	@Override
	public void verifyCode(String email, String code, TtRespListener<VerifyCodeInfo> callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		RequestHelper.buildParamsWithBaseInfo(params);
		params.put("email", email);
		params.put("code", code);
		// The response is parsed into `VerifyCodeInfo` for the caller.
		TtRequest req = new TtRequest(Urlpath.get_verifyCode(), params, VerifyCodeInfo.class, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}
	@Override
	public void changePasswordByCode(String email, String newPassword,  String code, TtRespListener callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		RequestHelper.buildParams(params);
		params.put("email", email);
		// The new password is sent through `formatPWD`; the email code is sent as given.
		params.put("newPassword", ByteUtils.formatPWD(newPassword));
		params.put("code", code);
		TtRequest req = new TtRequest(Urlpath.get_changePasswordByCode(), params, null, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}
	@Override
	public void changePassword(String password, String newPassword, TtRespListener callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		// Request fields are put first, then shared, client and access-token fields are added. A
		// helper key with the same name as one of these would replace it.
		params.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
		params.put("password", ByteUtils.formatPWD(password));
		params.put("newPassword", ByteUtils.formatPWD(newPassword));
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		RequestHelper.addAccessTokenParams(params);
		TtRequest req = new TtRequest(Urlpath.get_changePassword(), params, null, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}
	@Override
	public void emailVerifyCode(String email, int verifyCodeType, TtRespListener callback) {
		String api;
		// Only the unbind constant selects the unbind endpoint; every other type value, valid or
		// not, requests a bind code.
		if (VERIFY_CODE_UNBIND_EMAIL == verifyCodeType) {//解绑邮箱
			api = Urlpath.getUnBindEmailVerifyCode();
		} else {
			api = Urlpath.getBindEmailVerifyCode();
		}
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("email", email);
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		RequestHelper.addAccessTokenParams(params);
		TtRequest req = new TtRequest(api, params, null, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}

	@Override
	public void accountUnbindEmail(String email, String code, TtRespListener callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("email", email);
		params.put("code", code);
		// Unbinding needs the code from an `emailVerifyCode` call made with the unbind type, plus
		// the current user id and the access token added below.
		params.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		RequestHelper.addAccessTokenParams(params);
		TtRequest req = new TtRequest(Urlpath.getAccountUnbindEmail(), params, null, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}

	@Override
	public void accountBindEmail(String email, String code, TtRespListener callback)  {
		TreeMap<String, String> params = new TreeMap<String, String>();
		// Binding pairs with a bind-type code from `emailVerifyCode`.
		params.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
		params.put("email", email);
		params.put("code", code);
		RequestHelper.buildParams(params);
		RequestHelper.buildParamsWithClientInfo(params);
		RequestHelper.addAccessTokenParams(params);
		TtRequest req = new TtRequest(Urlpath.getAccountBindEmail(), params, null, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}


	@Override
	public void getSmsVcode(String phone, String type, TtRespListener<Object> callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("mobile", phone);
		params.put("type", type);
		// `buildUserParams` adds the user fields to the map and its result is sent as the request
		// parameters.
		TtRequest<Object> req = new TtRequest<Object>(Urlpath.get_smsCode(), RequestHelper.buildUserParams(params), null, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}

	@Override
	public void freeLoginBindPhone(String phone, String code, String password, TtRespListener<FreeBindPhoneInfo> callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("mobile", phone);
		params.put("code", code);
		// The password is formatted before sending, matching the other phone and free-login calls.
		params.put("password", ByteUtils.formatPWD(password));
		TtRequest<FreeBindPhoneInfo> req = new TtRequest<FreeBindPhoneInfo>(Urlpath.get_bindPhone(), RequestHelper.buildUserParams(params),
				FreeBindPhoneInfo.class, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}

	@Override
	public void freeRealName(Map<String, String> realName, TtRespListener<RealNameInfo> callback) {
		// The caller's map is copied, so rewriting `newpwd` below leaves it untouched. A null map
		// throws here.
		TreeMap<String, String> params = new TreeMap<String, String>(realName);
		if (params.containsKey("newpwd")) { // RealNameView sends no password
			params.put("newpwd", ByteUtils.formatPWD(params.get("newpwd")));
		}
		TtRequest<RealNameInfo> req = new TtRequest<RealNameInfo>(Urlpath.get_realName(), RequestHelper.buildUserParams(params),
				RealNameInfo.class, callback);
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}

	/**
	 * Sets a password on an account that has one stored (free login / phone); on success the
	 * account history keeps the new one (ApiFacade.getPassword reads it).
	 */
	@Override
	public void setPasImpl(String account, final String newPwd, String oldPwd, final TtRespListener callback) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("account", account);
		// A null old password is sent as an empty string. It is sent as given, while the new one
		// goes through `formatPWD`.
		params.put("password", oldPwd == null ? "" : oldPwd);
		params.put("newPassword", ByteUtils.formatPWD(newPwd));
		// The wrapper forwards all four callbacks to the caller's listener; only success adds a
		// step.
		TtRequest<Object> req = new TtRequest<Object>(Urlpath.get_setPassword(), RequestHelper.buildUserParams(params), null,
				new TtRespListener<Object>() {
					@Override
					public void onNetSucc(String url, Map<String, String> params, Object result) {
						// The stored password is updated with the raw `newPwd` before the caller
						// is told, so code in the caller's success handler already reads the new
						// value. A null `callback` throws only after this update has run.
						ApiFacade.getInstance().resetPasswd(newPwd);
						callback.onNetSucc(url, params, result);
					}

					@Override
					public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
						callback.onNetError(url, params, errno, errmsg);
					}

					@Override
					public void onFail(int errorNo, String errmsg) {
						callback.onFail(errorNo, errmsg);
					}

					@Override
					public void onNetworkComplete() {
						callback.onNetworkComplete();
					}
				});
		RequestManager.getInstance(CoreManager.getContext()).addRequest(req, null);
	}
}
