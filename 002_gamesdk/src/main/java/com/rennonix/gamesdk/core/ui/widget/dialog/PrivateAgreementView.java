/*
 * Builds a view showing an agreement page in a WebView, with its title text. The title chooses
 * which of two fixed addresses is loaded. The button and the close icon both dismiss the dialog
 * given to attach, and before attach they do nothing.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;

public class PrivateAgreementView implements IDialogView, View.OnClickListener {

    private View layout;
    private Button button;
    private ImageView tt_agreement_close;
    private WebView tt_agreement_webview;
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;
    private String title;
    /**
     * This field holds the log tag used for the chosen-address message.
     */
    private static String TAG = "PrivateAgreementView";
    private TextView tv_Tilte;


    public PrivateAgreementView(String title) {
        this.title = title;
        initView();
        initListener();
    }

    private void initView() {
        // The view is inflated with the SDK's global context and no parent, so it does not depend
        // on the hosting activity.
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_private_agreement, null);
        button = (Button) layout.findViewById(R.id.tt_agreement_button);
        tt_agreement_close = (ImageView) layout.findViewById(R.id.tt_agreement_close);
        tt_agreement_webview = (WebView) layout.findViewById(R.id.tt_agreement_webview);
        tv_Tilte = (TextView) layout.findViewById(R.id.tv_title);

        tv_Tilte.setText(title);
        WebSettings webSettings = tt_agreement_webview.getSettings();
        // setSafeBrowsingEnabled exists only from API 26 (O), so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        String url = "https://sdk.example/sdk.server/license.html";
        // Only an exact match of this title switches to the second address. Any other title,
        // including a null-free variant with extra spaces, keeps the default one. A null title
        // throws here.
        if (title.equals("《服务条款》")) {
            url = "https://sdk.example/static/sdkserver/other/game-privacy.html";
        }

        Log.d(TAG, "agreement url:" + url);

        tt_agreement_webview.loadUrl(url);
    }

    private void initListener() {
        button.setOnClickListener(this);
        tt_agreement_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both ids fall through to the same close, so the confirm button acts only as a
            // dismiss.
            case R.id.tt_agreement_close:
            case R.id.tt_agreement_button:
                close();
                break;
        }
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.lisenter = lisenter;
    }

    @Override
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


}
