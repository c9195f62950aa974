/*
 * Uploads a list of feedback images in one multipart request and reports the outcome through
 * OnUploadListener. A caller creates an instance, sets the file list, URL, listener and optionally
 * a token, then calls startUpload. The Volley response or error callback clears isUploading and
 * calls onUploadComplete. It then calls onUploadSuccess with the returned URLs or onUploadError
 * with a localised message. While a request is in flight, isUploading blocks a second send; the
 * settings stay on the instance, so it can be started again after a result.
 */
package com.rennonix.gamesdk.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.volley.JsonParseError;
import com.rennonix.gamesdk.core.base.http.volley.MultipartRequest;
import com.rennonix.gamesdk.model.FeedbackUploadImageResultBean;
import com.rennonix.gamesdk.model.FileEntity;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackUploadImageUtils {

    private static final String TAG = "--FeedbackUploadImageUtils--";
    /**
     * The instance keeps its own list, and setUploadTaskList replaces its contents instead of
     * holding the caller's list.
     */
    private List<FileEntity> list = new ArrayList<>();
    private boolean isUploading = false;
    private OnUploadListener listener;
    private String url, accessToken;


    private FeedbackUploadImageUtils() {
    }

    public static FeedbackUploadImageUtils create() {
        return new FeedbackUploadImageUtils();
    }

    /**
     * An empty list throws IllegalArgumentException. A null list throws NullPointerException from
     * isEmpty despite the annotation.
     */
    public FeedbackUploadImageUtils setUploadTaskList(@NonNull List<FileEntity> list) {
        if (list.isEmpty()) {
            throw new IllegalArgumentException("上传任务不能为空!!!");
        }
        this.list.clear();
        this.list.addAll(list);
        return this;
    }

    public FeedbackUploadImageUtils setListener(OnUploadListener listener) {
        this.listener = listener;
        return this;
    }

    public FeedbackUploadImageUtils setUrl(@NonNull String url) {
        this.url = url;
        return this;
    }

    public FeedbackUploadImageUtils setAccessToken(String token) {
        this.accessToken = token;
        return this;
    }

    /**
     * Returns at once without any callback while an upload is in progress. Otherwise onUploadStart
     * fires before the request is built.
     */
    public FeedbackUploadImageUtils startUpload() {
        if (isUploading) {
            return this;
        }
        isUploading = true;
        if (listener != null) {
            listener.onUploadStart();
        }
        // Falls back to the token from ApiFacade only when none was set. Once filled, that token
        // stays on the instance for later uploads.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = ApiFacade.getInstance().getAccessToken();
        }
        Log.d(TAG, "反馈问题上传图片:" + list);
        // An empty map, so the request carries no form fields besides the files.
        Map<String, Object> params = new HashMap<String, Object>();
        MultipartRequest request = new MultipartRequest(url, accessToken, params,
                list, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onDealResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onDealError(error);
            }
        });
        // This only queues the request; the result arrives later in onDealResponse or onDealError.
        RequestManager.getInstance(CoreManager.getContext()).addRequest(request, null);
        return this;
    }

    /**
     * Maps the Volley error type to a numeric code, which I18NUtils turns into message text. The
     * parse checks run first, then the network checks, and a match in the second group overwrites
     * the first. An error matching neither keeps -1, and a TimeoutError gives 1001.
     * NoConnectionError is tested before NetworkError because it is a subclass of it in Volley.
     */
    private void onDealError(VolleyError error) {
        try {
            Log.e(TAG + "onDealError上传失败", error + "");
            isUploading = false;
            if (listener != null) {
                listener.onUploadComplete();
                int code = -1;
                if (error instanceof JsonParseError) {
                    code = 1012;
                } else if (error instanceof ParseError) {
                    code = 1011;
                }
                if (error instanceof NoConnectionError) {
                    code = 1000;
                } else if (error instanceof TimeoutError) {
                    code = 1001;
                } else if (error instanceof NetworkError) {
                    code = 1010;
                } else if (error instanceof ServerError) {
                    code = 1009;
                }
                String tips = I18NUtils.getStringForServerResultCode(String.valueOf(code), error.getMessage());
                listener.onUploadError(tips);
            }
        } catch (Exception e) {
            dealException(e);
        }
    }

    /**
     * A result of "0" counts as success, and a missing data object or URL list still succeeds,
     * with an empty list. Any other result becomes a message built from the server's result code
     * and message.
     */
    private void onDealResponse(String response) {
        try {
            Log.d(TAG + "onDealResponse上传成功", response);
            isUploading = false;
            if (listener != null) {
                listener.onUploadComplete();
                Gson gson = new Gson();
                FeedbackUploadImageResultBean resultBean = gson.fromJson(response, FeedbackUploadImageResultBean.class);
                if (resultBean != null && "0".equals(resultBean.getResult())) {
                    if (resultBean.getData() != null && resultBean.getData().getUrl() != null) {
                        listener.onUploadSuccess(resultBean.getData().getUrl());
                    } else {
                        listener.onUploadSuccess(new ArrayList<String>());
                    }
                } else {
                    // If Gson returned null, for example for an empty body, this call throws
                    // NullPointerException. The catch below reports it through dealException.
                    String tips = I18NUtils.getStringForServerResultCode(resultBean.getResult(), resultBean.getMessage());
                    listener.onUploadError(tips);
                }
            }
        } catch (Exception e) {
            dealException(e);
        }
    }

    /**
     * Passes a null result code, so I18NUtils builds the message from the exception text alone.
     */
    private void dealException(Exception e) {
        e.printStackTrace();
        String tips = I18NUtils.getStringForServerResultCode(null, e.getMessage());
        listener.onUploadError(tips);
    }

    /**
     * On finish, onUploadComplete comes first, followed by either onUploadSuccess or
     * onUploadError.
     */
    public interface OnUploadListener {
        void onUploadSuccess(List<String> list);

        void onUploadError(String errMsg);

        void onUploadStart();

        void onUploadComplete();
    }
}
