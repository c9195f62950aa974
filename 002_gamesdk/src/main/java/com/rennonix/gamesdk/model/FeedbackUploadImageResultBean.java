/*
 * Holds an upload reply. Callers check getResult first, then read getData().getUrl(); either data
 * or url may be null when the reply omits it, since nothing here supplies defaults.
 */
package com.rennonix.gamesdk.model;

import java.util.List;

/**
 * The reply of /pic/upload-pic: {result, message, data:{url:[...]}} (Gson).
 */
public class FeedbackUploadImageResultBean {

    /** "0" means success. */
    private String result;
    private String message;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> url;

        public List<String> getUrl() {
            return url;
        }
    }
}
