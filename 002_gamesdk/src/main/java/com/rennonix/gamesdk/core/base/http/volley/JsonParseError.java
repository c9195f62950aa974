package com.rennonix.gamesdk.core.base.http.volley;

import com.android.volley.ParseError;

/**
 * The reply was not the expected JSON.
 */
public class JsonParseError extends ParseError {
    public JsonParseError(Throwable cause) {
        super(cause);
    }
}
