/*
 * Shows a titled web page in a dialog layout and lets page script reach the SDK. Construction
 * inflates the layout and wires the back icon to dismiss the dialog. It also renders the web view
 * in a software layer, turns off Safe Browsing on API 26 and above, enables JavaScript and
 * registers a bridge named "TTJSBridge" with this object as its delegate. loadURL builds the query
 * from game, user, device, type and install values and loads the fixed page. The back icon and the
 * bridge's finish callback both dismiss the dialog given to attach.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactDelegate;
import com.rennonix.gamesdk.core.base.web.jsi.TTCompactJSAPI;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.GoToTTUtil;
import com.rennonix.gamesdk.util.PhoneUtils;

import java.util.Map;
import java.util.TreeMap;

public class LotteryView implements IDialogView, TTCompactDelegate{
    protected static final String TAG = "TTSDK: LotteryView";
    private Context mContext;
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;
    private ImageView mImageView;
    private WebView mWebView;
    private TextView title;
    private Activity mActivity;
    private View Layout;

    public LotteryView(Context context, Activity activity) {
        this.mActivity = activity;
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with no parent from the context passed to the constructor; the back icon, web
        // view and title ids must exist in this layout.
        Layout = LayoutInflater.from(mContext).inflate(R.layout.tt_sdk_notice_normal_without_btn,null);

        mImageView = Layout.findViewById(R.id.back_icon);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
        mWebView = Layout.findViewById(R.id.webView);
        title = Layout.findViewById(R.id.popup_title);
        title.setText("抽奖夺宝");
        // Switches the web view to a software layer; any exception is logged and construction
        // continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            try {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                Log.e(TAG, "disable GPU " + e + " " + mWebView);
            }
        }
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        // 增加接口
        webSettings.setJavaScriptEnabled(true);
        // The bridge holds this object as its delegate, so a finish() call coming from the page
        // dismisses the dialog.
        TTCompactJSAPI ttJsi = new TTCompactJSAPI(mContext, this);
        mWebView.addJavascriptInterface(ttJsi, "TTJSBridge");
    }

    @Override
    public View getView() {
        return Layout;
    }

    /**
     * Type 1 adds login_lotto, type 2 adds recharge_lotto, and any other value omits the type key
     * entirely. The TreeMap keeps the keys in sorted order, and numeric ids are turned into
     * strings, so game id 5 becomes "5".
     */
    public void loadURL(int type){
        Map<String,String> param = new TreeMap<String,String>();
        param.put("game_id",""+ ApiFacade.getInstance().getCurrentGameID());
        param.put("user_id",""+ApiFacade.getInstance().getUid());
        param.put("device_code", PhoneUtils.getDeviceId(CoreManager.getContext()));
        if (type == 1){
            param.put("type","login_lotto");
        }else if (type == 2){
            param.put("type","recharge_lotto");
        }
        // "1" when GoToTTUtil.isInstallTT reports true, otherwise "0".
        param.put("install", GoToTTUtil.isInstallTT(CoreManager.getContext()) ? "1" : "0");
        // The loaded address goes through HttpUtils.replaceURL, but the log line below prints the
        // address before that step, so the two can differ.
        mWebView.loadUrl(HttpUtils.replaceURL(HttpUtils.buildUrl("https://lotto.example/project/sdk_lotto/index.html",param)));
        Log.d(TAG, "Lottery URL: "+ HttpUtils.buildUrl("https://lotto.example/project/sdk_lotto/index.html",param));
    }

    @Override
    public void attach(@NonNull Dialog dialog,OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.lisenter = lisenter;
    }

    /**
     * Does nothing; dismissal goes through the back icon or finish().
     */
    @Override
    public void close() {

    }

    /**
     * Called through the delegate interface by the bridge, and does nothing until attach has
     * supplied the dialog.
     */
    @Override
    public void finish() {
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
