/*
 * Shows the red packet rules in a WebView and returns to the previous screen from its back
 * control. onCreateView sets a transparent background, cache-first loading, JavaScript and DOM
 * storage, then loads the rules URL after passing it through RequestHelper.formatRedpacketUrl.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.base.http.RequestHelper;
import com.rennonix.gamesdk.core.base.http.utils.Urlpath;

public class RedPacketRuleFragment extends Fragment {
    private static final String TAG = "RedPacketRuleFragment";
    private WebView webView_rules;
    private RelativeLayout backButton;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tt_sdk_redpacket_rules_fragment,container,false);
        backButton = v.findViewById(R.id.tt_sdk_rp_rules_back_iv);
        webView_rules = v.findViewById(R.id.tt_sdk_rp_rules_wv);
        webView_rules.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView_rules.getSettings();
        // Cached copies are used even when expired, and the network is used only when nothing is
        // cached, so changed rules may show late.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setSafeBrowsingEnabled exists only from API 26 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        String url = Urlpath.RED_PACKET_RULES_URL;
        Log.d(TAG, "rules url:" + url);
        webView_rules.loadUrl(RequestHelper.formatRedpacketUrl(url));
        initListener();
        return v;
    }

    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the entry that RedPacketFragment's rule button added, bringing the red
                // packet center back.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
