package com.rennonix.gamesdk.core.base.http.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Appends the params as an encoded GET query (in the map's order).
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * Points a link to one of the platform's fixed hosts at the server chosen by Urlpath.initHead.
     */
    public static String replaceURL(String url) {
        if (url == null) {
            return null;
        }
        String[][] heads = {{Urlpath.KOREA_RELEASE_BIZ_IP, Urlpath.HEAD_BIZ},
                {Urlpath.KOREA_RELEASE_LOGIN_IP, Urlpath.HEAD_LOGIN},
                {Urlpath.KOREA_RELEASE_REGISTER_IP, Urlpath.HEAD_REGISTER},
                {Urlpath.KOREA_RELEASE_PAY_IP, Urlpath.HEAD_PAY},
                {Urlpath.KOREA_RELEASE_EVENT_IP, Urlpath.HEAD_EVENT},
                {Urlpath.KOREA_TEST_HEAD_IP, Urlpath.HEAD}};
        for (String[] h : heads) {
            if (h[1] != null && url.startsWith(h[0])) {
                return h[1] + url.substring(h[0].length());
            }
        }
        // With a server override, the code's other fixed hosts (lottery, voucher mall, security centre) go there too.
        String base = Urlpath.getServerBase();
        return base == null ? url : url.replaceFirst("^https?://[^/]+", base);
    }
}
