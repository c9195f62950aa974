/*
 * Builds the headers for a request that has form params: a signature, the game id and the session
 * id. When postParams is null, the inherited headers are used unchanged.
 */
package com.rennonix.gamesdk.core.base.http.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.CoreUtil;

import java.util.Map;
import java.util.TreeMap;

public class SingleKeyRequest<T> extends TtRequest<T> {
	private static final String TAG = "OSSdk:SingleKeyRequest";

	public SingleKeyRequest(String url, Map<String, String> params, Class<T> clazz, TtRespListener<T> listener) {
		super(url, params, clazz, listener);
	}

	public SingleKeyRequest(String url, String json, Class<T> clazz, TtRespListener<T> listener) {
		super(url, json, clazz, listener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (postParams == null)
			return super.getHeaders();

		Map<String, String> headerMap = new TreeMap<String, String>();
		Log.d(TAG, "postParams" + postParams.toString());
		String key= CoreUtil.getInstance().getAesKey();
		// The sign is ByteUtils.generateMd5V2 over postParams.toString() followed by the AES key.
		// Any change to postParams, or to how that map formats itself, changes the sign.
		String sign = ByteUtils.generateMd5V2(postParams.toString() + key);
		headerMap.put("sign", sign);
		Log.d(TAG, "sign= " + sign);
		headerMap.put("gameId", ApiFacade.getInstance().getCurrentGameID() + "");
		String sid = ApiFacade.getInstance().getSession();
		// sid is sent only when a session exists; an empty session leaves the header out.
		if (!TextUtils.isEmpty(sid)) {
			headerMap.put("sid", sid);

		}
		// The built headers are also stored in the inherited mHeader field, as well as being
		// returned.
		mHeader = headerMap;
		return headerMap;
	}

}
