/*
 * Builds a multipart/form-data POST body in memory from a param map and a list of FileEntity
 * attachments, sends it through Volley, and gives the reply text to the listener. getBody writes
 * the text parts, then the file parts, then the closing boundary. getBodyContentType announces the
 * same boundary so the server can split the parts. The request is not cached and is sent once with
 * a 30-second timeout.
 */
package com.rennonix.gamesdk.core.base.http.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.rennonix.gamesdk.model.FileEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A multipart/form-data POST: one part per param, one file part per FileEntity; replies as text.
 */
public class MultipartRequest extends com.android.volley.Request<String> {
    /**
     * Fixed once when the class loads, so every request in the process shares it. No part's
     * content may contain it, or the server would split the body at that point.
     */
    private static final String BOUNDARY = "----TtFormBoundary" + Long.toHexString(System.nanoTime());
    private static final String CRLF = "\r\n";

    private final String token;
    private final Map<String, Object> params;
    private final List<FileEntity> files;
    private final Response.Listener<String> listener;

    public MultipartRequest(String url, String token, Map<String, Object> params, List<FileEntity> files,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.token = token;
        this.params = params;
        this.files = files;
        this.listener = listener;
        setShouldCache(false);
        // 30,000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a failed upload is
        // reported to the error listener rather than sent again.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // A null or empty token sends no headers at all.
        if (!TextUtils.isEmpty(token)) {
            headers.put("accessToken", token);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    // Each value becomes text through string concatenation, so a null value is
                    // sent as the word null, and the whole part is encoded as UTF-8.
                    write(out, "--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + e.getKey()
                            + "\"" + CRLF + CRLF + e.getValue() + CRLF);
                }
            }
            if (files != null) {
                for (FileEntity f : files) {
                    byte[] data = f.getFileBytes();
                    // A file with no bytes gets no part header at all, so no part is left half
                    // written.
                    if (data == null) {
                        continue;
                    }
                    write(out, "--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + f.mName
                            + "\"; filename=\"" + f.mFileName + "\"" + CRLF + "Content-Type: " + f.mMime + CRLF + CRLF);
                    // The file's bytes go in unchanged, and the CRLF written after them ends the
                    // part before the next boundary line.
                    out.write(data);
                    write(out, CRLF);
                }
            }
            // The boundary followed by two dashes marks the end of the body.
            write(out, "--" + BOUNDARY + "--" + CRLF);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so the stream failure is wrapped in one.
            throw new AuthFailureError("multipart body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the reply's Content-Type and falls back to UTF-8
            // when none is given.
            return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener the reply is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
