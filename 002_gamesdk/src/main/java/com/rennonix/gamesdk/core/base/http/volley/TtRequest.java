/*
 * A Volley request that sends parameters to the game SDK server and turns the JSON reply into a
 * Result, which holds a head (result code and message) and a data object or list built with Gson.
 * The constructors choose the HTTP method and body: a map or JSON string becomes a JSON POST body,
 * the boolean constructor sends form-encoded fields, and the URL-only one issues a GET. getHeaders
 * adds the access and alive tokens and, for payment URLs, an MD5 sign. parseNetworkResponse builds
 * the Result on Volley's worker thread. deliverResponse then routes it by result code, and
 * deliverError maps Volley error classes to numeric codes for the listener.
 */
package com.rennonix.gamesdk.core.base.http.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.outer.util.GameKeyUtils;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TtRequest<T> extends Request<Result<T>> {
	protected static final String PROTOCOL_CHARSET = "utf-8";
	private static final String TAG = "OSSdk:TtRequest";
	public static boolean DEBUG = CoreManager.isDebug();
	protected static final String KEY_TOKEN = "sid";
	protected static final String GAMEID = "gameId";
	private static final String PROTOCOL_CONTENT_TYPE_ACCESSTOKEN = "application/x-www-form-urlencoded";
	private static final String PROTOCOL_CONTENT_TYPE = String.format(
			"application/json; charset=%s", PROTOCOL_CHARSET);
	public static final String KEY_SIGN = "sign";
	protected static final String LANGUAGE = "language";

	protected Map<String, String> mParams;
	protected TtRespListener<T> mListener;
	protected Map<String, String> mHeader;

	private String mUrl;
	private static final int DEFAULT_TIMEOUT = 16000; // 16s
	private static final int DEFAULT_MAX_RETRIES = 1;
	private Class<T> mClazz;

	/**
	 * Set true only by the boolean constructor. It switches both the content type and the body to
	 * Volley's form encoding of getParams.
	 */
	private boolean mIsKeyValue = false;
	/**
	 * The JSON body. It stays null for GET requests, for a null map, for the boolean constructor,
	 * or when the JSON string fails to parse. getHeaders treats null as "no custom headers".
	 */
	protected JSONObject postParams;

	private TtRequest(int method, String url,
			Map<String, String> params) {
		super(method, url, null);
		// With a backoff multiplier of 1.0, Volley adds the current timeout to itself before
		// retrying. The first attempt therefore gets 16 s and the single retry gets 32 s.
		this.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT,
				DEFAULT_MAX_RETRIES, 1.0f));
		setShouldCache(false);
		String jsonParams = "";

		if (params != null) {
			JSONObject object = new JSONObject(params);
			// The password is removed only from this local copy. This keeps it out of the tag and
			// the log while the real body still carries it.
			object.remove("password");

			jsonParams = object.toString();
		}
		// Requests with the same URL and the same non-password params get the same MD5 tag, so
		// cancelling by tag affects all of them.
		String unique_Id = ByteUtils.generateMd5(url + jsonParams);
		this.setTag(unique_Id);
		Log.d(TAG, "unique Id= " + unique_Id);
	}

	public TtRequest(String url, Map<String, String> params, Class<T> clazz,
			TtRespListener<T> listener) {
		this(Request.Method.POST, url, params);
		mListener = listener;
		// The JSON-string constructor does not set mParams, so for that form getParams returns
		// null and listeners receive null params.
		mParams = params;
		mUrl = url;
		mClazz = clazz;
		if (params != null) {
			postParams = new JSONObject(params);
		}
	}

	public TtRequest(String url, String jString, Class<T> clazz,
			TtRespListener<T> listener) {
		this(Request.Method.POST, url, null);
		mListener = listener;
		mUrl = url;
		mClazz = clazz;
		try {
			// On invalid JSON postParams stays null, so the request sends no body and only
			// Volley's default headers.
			postParams = new JSONObject(jString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public TtRequest(boolean iskey, String url,
			Map<String, String> params, Class<T> clazz,
			TtRespListener<T> listener) {
		this(Request.Method.POST, url, params);
		mListener = listener;
		mParams = params;
		mUrl = url;
		mClazz = clazz;
		mIsKeyValue = iskey;
	}

	public TtRequest(String url, Class<T> clazz,
			TtRespListener<T> listener) {
		this(Request.Method.GET, url, null);
		mListener = listener;
		mUrl = url;
		mClazz = clazz;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headerMap = null;
		if (postParams == null) {
			headerMap = super.getHeaders();
		} else {
			// A TreeMap keeps the header names in sorted order.
			headerMap = new TreeMap<String, String>();

			// payment requests are signed with the sorted params plus the game key
			if (Urlpath.get_order().equals(mUrl)
					|| Urlpath.get_verifyPayload().equals(mUrl)
					|| Urlpath.get_notify().equals(mUrl)) {
				// Signing string example: params {b=2, a=1} sort to "a=1b=2", the game key is
				// appended, and generateMd5V2 digests the result. No separator is placed between
				// pairs.
				TreeMap<String, String> treeParam = new TreeMap<String, String>(
						mParams);
				StringBuffer sb = new StringBuffer();
				for (Map.Entry<String, String> entry : treeParam.entrySet()) {
					sb.append(entry.getKey());
					sb.append("=");
					sb.append(entry.getValue());
				}
				sb.append(GameKeyUtils.getGameKey(CoreManager.getContext()));
				String sTmp = sb.toString();
				Log.d(TAG, "请求参数拼接:" + treeParam);
				sTmp = ByteUtils.generateMd5V2(sTmp);
				Log.d(TAG, "请求参数拼接MD5摘要转base64编码:" + sTmp);
				headerMap.put(KEY_SIGN, sTmp);
			}
			// The token held by ApiFacade takes priority. Only when that is empty is an
			// "accessToken" field in the body used instead.
			String accessToken = ApiFacade.getInstance().getAccessToken();
			if (TextUtils.isEmpty(accessToken)) {
				accessToken = postParams.optString("accessToken");
			}
			if (!TextUtils.isEmpty(accessToken)) {
				headerMap.put("accessToken", accessToken);
			}
			String aliveToken = ApiFacade.getInstance().getAliveToken();
			if (TextUtils.isEmpty(aliveToken)) {
				Log.d(TAG, "AliveToken is empty");
			}
			if (!TextUtils.isEmpty(aliveToken)) {
				Log.d(TAG, "aliveToken is set");
				headerMap.put("aliveToken", aliveToken);
			}
			Log.d(TAG, "header:" + headerMap.keySet());
			// The headers are kept so that the failure logs in deliverResponse and deliverError
			// can list their names.
			mHeader = headerMap;
		}
		return headerMap;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	public String getBodyContentType() {
		return mIsKeyValue ? PROTOCOL_CONTENT_TYPE_ACCESSTOKEN : PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		if (!mIsKeyValue) {
			if (postParams == null) {
				return null;
			} else {
				try {
					// Volley's getParamsEncoding defaults to UTF-8, which matches the charset
					// declared in PROTOCOL_CONTENT_TYPE.
					return postParams.toString().getBytes(getParamsEncoding());
				} catch (UnsupportedEncodingException uee) {
					throw new RuntimeException(
							"Encoding not supported: " + getParamsEncoding(),
							uee);
				}
			}
		} else {
			// Volley form-encodes the map from getParams here. A null mParams gives a null body.
			return super.getBody();
		}
	}

	@Override
	protected Response<Result<T>> parseNetworkResponse(NetworkResponse response) {
		Response<Result<T>> netResponse;
		try {
			String body = new String(response.data,
					HttpHeaderParser
							.parseCharset(response.headers));
			if (postParams != null) {
				// This runs after the body has already been sent, so removing "logzip" only
				// shortens the log line below.
				postParams.remove("logzip");
			}
			Log.i(TAG, "url=" + mUrl + "  params=" + (postParams==null?mParams:postParams));

			Log.i(TAG, "json =" + body);
			// A reply that is not a JSON object throws JSONException. It becomes a JsonParseError,
			// which deliverError reports as 1012.
			JSONObject jsonObject = new JSONObject(body);
			Result<T> result = parse(jsonObject);
			Log.d(TAG, "result:" + result);
			netResponse = Response.success(
					result,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, mUrl + mParams + "UnsupportedEncodingException= " + e);
			netResponse = Response.error(new ParseError(e));
		} catch (JSONException e) {
			Log.e(TAG, mUrl + mParams + "JSONException= " + e);
			netResponse = Response.error(new JsonParseError(e));
		} catch (Exception e) {
			Log.e(TAG, mUrl + mParams + "Exception= " + e);
			netResponse = Response.error(new VolleyError(e));
		}
		return netResponse;
	}

	@Override
	protected void deliverResponse(Result<T> response) {
		if (mListener != null) {
			// The completion callback fires before the outcome is known, including when the
			// response is null.
			mListener.onNetworkComplete();
			if (response != null) {
				Result.Head head = response.getHead();
				String errno = head.getResult();
				String msg = head.getMessage();
				// The code is compared as a string, so only the exact text "0" counts as success.
				if ("0".equals(errno)) { // 0 success
					// isArray is set whenever "data" parses as an array. For an empty array no
					// list is stored, so getArrayData may have nothing to return.
					if (response.isArray()) {
						List<T> alist = response.getArrayData();
						mListener.onNetSucc(mUrl,mParams, alist);
					} else {
						Log.d(TAG, "response:" + response);
						T body = response.getData();
						Log.i(TAG, "deliverResponse onNetSucc |body:" + body);
						mListener.onNetSucc(mUrl, mParams, body);
					}
				} else {
					Log.e(TAG, "url=" + mUrl + "  params=" + postParams
							+ "errno=  " + errno + " header= "
							+ (mHeader == null ? null : mHeader.keySet()) + "  errmsg=  "
							+ msg);

					// An empty code means the reply had no "result" field, because optString
					// returns an empty string when the field is missing.
					if (TextUtils.isEmpty(errno)) {
						mListener.onNetError(mUrl, mParams, errno,"result is empty");
					} else if (errno.equals("SDKS-07-005")
							|| errno.equals("SDKS-07-006")
							|| errno.equals("SDKS-07-007")
							|| errno.equals("SDKS-07-008")
							|| errno.equals("SDKS-07-009")) {
						// For the five SDKS-07 codes above, the listener also receives the parsed
						// data payload alongside the error.
						if (mListener != null) {
							T body = response.getData();
							mListener.onNetError(mUrl, mParams, errno,msg, body);
						}
					} else {
						if (mListener != null) {
							mListener.onNetError(mUrl, mParams, errno, msg);
						}
					}
				}
			}
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		String errDesc = "";
		if (error.networkResponse != null) {
			errDesc = error.getClass().getSimpleName() + " code=  "
					+ error.networkResponse.statusCode + "   msg=  "
					+ error.getMessage();
		} else {
			errDesc = error.getClass().getSimpleName() + " "
					+ error.getMessage();
		}
		Log.e(TAG, "url= " + mUrl + " params= " + postParams + " header= "
				+ (mHeader == null ? null : mHeader.keySet()) + " errDesc= "
				+ errDesc);
		if (mListener != null) {
			mListener.onNetworkComplete();
			// Parse failures go to onNetError with a string code, and every other error goes to
			// onFail with an int code. Any error class not listed keeps 0.
			int errno = 0; // unknown
			if (error instanceof JsonParseError) {
				errno = 1012;
				mListener.onNetError(mUrl, mParams, String.valueOf(errno), errDesc);
			} else if (error instanceof ParseError) {
				errno = 1011;
				mListener.onNetError(mUrl,mParams, String.valueOf(errno), errDesc);
			} else {
				// In Volley, NoConnectionError extends NetworkError, so it has to be tested first.
				// Otherwise it would be reported as 1010 instead of 1000.
				if (error instanceof NoConnectionError) {
					errno = 1000;
				} else if (error instanceof TimeoutError) {
					errno = 1001;
				} else if (error instanceof NetworkError) {
					errno = 1010;
				} else if (error instanceof ServerError) {
					errno = 1009;
				}
				mListener.onFail(errno, errDesc);
			}
		}
	}

	/**
	 * 解析result部分公共的
	 * 
	 * @param json
	 * @return 返回Result
	 */
	private Result<T> parse(JSONObject json) {
		Result<T> respose = new Result<T>();
		// 解析头部
		Result.Head head = new Result.Head();
		String errno = json.optString("result");
		String msg = json.optString("message");
		head.setResult(errno);
		head.setMessage(msg);
		respose.setHead(head);

		// A null class or Void.class means only the head is filled, and any "data" is ignored.
		if ((mClazz != null) && mClazz != Void.class) {
			// 解析body data部分数据
			if (json.has("data")) {
				try {
					// getJSONArray throws when "data" is an object. The catch block then retries
					// it as an object; for example {"data":{"id":1}} ends up in setData.
					JSONArray jsonListData = json.getJSONArray("data");
					respose.setIsArray(true);
					if ((jsonListData != null) && ((jsonListData.length() != 0))) {
						Gson gson = new Gson();
						List<T> list = new ArrayList<T>();
						for (int i = 0; i < jsonListData.length(); i++) {
							JSONObject item = jsonListData.optJSONObject(i);
							T data = gson.fromJson(item.toString(), mClazz);
							list.add(data);
						}
						respose.setArrayData(list);
					}
				} catch (Exception e3) {
					Log.d(TAG, "run here5");
					try {
						JSONObject jsonData = json.getJSONObject("data");
						// JSONObject.NULL stands for a JSON null value and is skipped, so no data
						// is set for it.
						if ((jsonData != null) && !jsonData.equals(JSONObject.NULL)) {
							Gson gson = new Gson();
							T t = gson.fromJson(jsonData.toString(), mClazz);
							Log.d(TAG, "t:" + t);
							respose.setData(t);
						}
					} catch (Exception e4) {
						// Reached when "data" is neither an array nor an object, for example a
						// plain string. The optString result is discarded and the Result carries
						// only its head.
						json.optString("data");
					}
				}
			}
		} else {
			Log.d(TAG, "run here3");
		}
		return respose;
	}
}
