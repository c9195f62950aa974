/*
 * Fills request parameter maps with version, device, game, client and token fields taken from
 * ApiFacade, PhoneUtils and related helpers, and builds two URLs. Each builder writes into the map
 * it is given and returns that same map, so calls can be chained. A later put overwrites an
 * earlier key, such as deviceId or gameId, that two builders both write. The composite builders
 * call the single-purpose ones in a fixed order. formatRedpacketUrl relies on Urlpath.initHead
 * having already set HEAD_BIZ.
 */
package com.rennonix.gamesdk.core.base.http;

import android.text.TextUtils;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.PackageUtil;
import com.rennonix.gamesdk.util.PhoneUtils;
import com.rennonix.gamesdk.util.VersionUtil;

import java.util.Map;
import java.util.TreeMap;

public class RequestHelper {

	public static final String CUR_SERVER_VERSION = "1.0.0";
	private static final String TAG = "OSSdk:RequestHelper";

	/**
	 * A null map comes back as null with no work done. Otherwise version, phone and game fields
	 * are added in that order, and only the map passed in is changed.
	 */
	public static Map<String, String> buildParamsWithBaseInfo(Map<String, String> map) {
		if (map != null) {
			buildParamsWithVersionInfo(map);
			buildParamsWithPhoneInfo(map);
			buildParamsWithGameInfo(map);
		}
		return map;
	}
	
	public static Map<String, String> buildParams(Map<String, String> map) {
		if (map != null) {
			map.put("deviceId", PhoneUtils.getDeviceId2());
			map.put("gameId", String.valueOf(ApiFacade.getInstance().getCurrentGameID()));
			map.put("channelId", ApiFacade.getInstance().getChannel());
			// The tourist value is ByteUtils.formatPWD of the device id with the character 1
			// appended, so it changes whenever the device id changes.
			map.put("touristCid", ByteUtils.formatPWD(PhoneUtils.getDeviceId2() + "1"));
		}
		return map;
	}
	
	public static Map<String, String> buildParamsWithClientInfo(Map<String, String> map) {
		if (map != null) {
			map.put("time", String.valueOf(System.currentTimeMillis()));
			map.put("deviceName", PhoneUtils.getDeviceName());
			map.put("os_type", "Android");
			map.put("afId", "yyy");
		}
		return map;
	}

	/**
	 * Appends the version params as a query. For url x?a=1& the result is
	 * x?a=1&sdkversion=<sdk+core>&version=1.0.0, with keys in TreeMap order. A null or empty url
	 * gives an empty string.
	 */
	public static String buildGetUrlwhitSN(String url) {
		Log.i(TAG, "[buildGetUrlWithSN] url = " + url);
		if (TextUtils.isEmpty(url))
			return "";
		StringBuilder builder = new StringBuilder(url);

		if (!url.contains("?")) {
			builder.append("?");
		}
		Map<String, String> map = new TreeMap<String, String>();

		if (!url.endsWith("&")) {
			builder.append("&");
		}

		buildParamsWithVersionInfo(map);

		for (Map.Entry<String, String> item : map.entrySet()) {
			builder.append(item.getKey());
			builder.append("=");
			builder.append(item.getValue());
			builder.append("&");
		}
		// Drops the character after the last entry. The map here always holds two entries, so that
		// character is the & the loop appended.
		builder.deleteCharAt(builder.length() - 1);
		Log.d(TAG, "[buildGetUrlWithSN] result = " + builder.toString());
		return builder.toString();
	}

	/**
	 * There is no null check here, unlike the phone and game builders, so params must be non-null.
	 * sdkversion joins the two versions with no separator, so 2.1 and 3.0 give 2.13.0.
	 */
	public static Map<String, String> buildParamsWithVersionInfo(Map<String, String> params) {
		String sdkVersion = VersionUtil.getSdkVersion();
		String coreVersion = VersionUtil.getCoreVersion();
		Log.d(TAG, "sdkversion:" + sdkVersion);
		Log.d(TAG, "coreversion:" + coreVersion);

		params.put("version", CUR_SERVER_VERSION);
		params.put("sdkversion", sdkVersion + coreVersion);
		return params;

	}

	public static Map<String, String> buildParamsWithPhoneInfo(Map<String, String> params) {
		if (params == null)
			return null;


		params.put("deviceId", PhoneUtils.getDeviceId2());
		params.put("imei", PhoneUtils.getImei(CoreManager.getContext()));
		params.put("mac", PhoneUtils.getMacAddress(CoreManager.getContext()));
		params.put("ip", PhoneUtils.getIp(CoreManager.getContext()));


		return params;
	}

	public static Map<String, String> buildParamsWithGameInfo(Map<String, String> params) {
		if (params == null)
			return null;

		params.put("uid", ApiFacade.getInstance().getUid() + "");
		params.put("gameId", ApiFacade.getInstance().getCurrentGameID()+"");
		params.put("cpId",  ApiFacade.getInstance().getCpId());
		params.put("chId", ApiFacade.getInstance().getChannel());
		params.put("platform", "2");
		params.put("versionName", PackageUtil.getVersionName(CoreManager.getContext()));

		return params;
	}

	public static Map<String, String> addAccessTokenParams(Map<String, String> params) {
		if (params == null)
			return null;
		String accessToken=ApiFacade.getInstance().getAccessToken();
		// The accessToken key is written only when the token is non-empty; otherwise any value
		// already in the map is left as is.
		if(!TextUtils.isEmpty(accessToken)){
			params.put("accessToken",accessToken);
		}
		return params;
	}

	/**
	 * The signed-in user's request: its userId, the base, device and access-token params.
	 */
	public static Map<String, String> buildUserParams(Map<String, String> params) {
		// params must be non-null, since put is called before any check. userId goes in first,
		// then the base, client and token fields are added on top of it.
		params.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
		buildParams(params);
		buildParamsWithClientInfo(params);
		addAccessTokenParams(params);
		return params;
	}

	/**
	 * A red-packet page path (relative to HEAD_BIZ) as a full URL for the current user.
	 */
	public static String formatRedpacketUrl(String path) {
		// HEAD_BIZ must be set by Urlpath.initHead first. Before that it is null, and string
		// concatenation then yields a URL starting with null.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("gameId", String.valueOf(ApiFacade.getInstance().getCurrentGameID()));
		params.put("userId", String.valueOf(ApiFacade.getInstance().getUid()));
		return HttpUtils.buildUrl(Urlpath.HEAD_BIZ + path, params);
	}

}
