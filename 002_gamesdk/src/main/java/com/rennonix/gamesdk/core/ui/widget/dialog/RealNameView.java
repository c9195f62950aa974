/*
 * Real-name form in a dialog, with name, ID card number, phone and SMS code fields. The code
 * button asks ApiFacade for an SMS code and, on success, starts a one-second countdown on the main
 * thread that keeps the button disabled. Submit sends the four trimmed fields with freeRealName,
 * copies the returned real-name data into the cached AuthModel, tells the success listener and
 * closes. close stops the countdown as well as dismissing the dialog.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.model.RealNameInfo;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 实名认证: mode 0 shows the verified data given by setData; 1 may be closed; 2 must be completed.
 */
public class RealNameView implements IDialogView, View.OnClickListener {

    private final View layout;
    private final FreeLoginViewControll.OnClickSucListener sucListener;
    private final EditText etName, etId, etPhone, etCode;
    private final TextView tvGetCode;
    /**
     * Main-looper handler, so countdown ticks touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    /**
     * Seconds left on the code button, shared by the request callback and countDown.
     */
    private int count;

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first. Starting at 61, the first tick shows 60S. The 61st tick,
            // about 60 seconds later, reaches 0, enables the button and shows the retry text.
            boolean done = --count <= 0;
            tvGetCode.setEnabled(done);
            tvGetCode.setText(done ? "重新获取" : count + "S");
            if (!done) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RealNameView(Context context, int mode, Activity activity) {
        this(context, mode, activity, null);
    }

    /**
     * listener may be null; it is told only after a successful submit.
     */
    public RealNameView(Context context, int mode, Activity activity, FreeLoginViewControll.OnClickSucListener listener) {
        sucListener = listener;
        layout = LayoutInflater.from(context).inflate(R.layout.tt_sdk_realname, null);
        etName = (EditText) layout.findViewById(R.id.et_tools_renzheng_realname);
        etId = (EditText) layout.findViewById(R.id.et_tools_renzheng_idcard);
        etPhone = (EditText) layout.findViewById(R.id.et_tools_renzheng_phone);
        etCode = (EditText) layout.findViewById(R.id.et_tools_renzheng_vertifycode);
        tvGetCode = (TextView) layout.findViewById(R.id.tv_tools_renzheng_getcode);
        View back = layout.findViewById(R.id.iv_tools_renzheng_back);
        View submit = layout.findViewById(R.id.btn_tools_renzheng_sure);
        // Mode 2 hides the back button, so the form has no close control of its own.
        back.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        back.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Mode 0 is view-only: the three data fields are disabled, and the view_tools_renzheng
        // view and the submit button are hidden.
        if (mode == 0) {
            etName.setEnabled(false);
            etId.setEnabled(false);
            etPhone.setEnabled(false);
            layout.findViewById(R.id.view_tools_renzheng).setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
        }
    }

    /** Fills the fields from the keys name, phone and identity. */
    public void setData(Map<String, String> data) {
        // A missing key gives null, which clears that field.
        etName.setText(data.get("name"));
        etPhone.setText(data.get("phone"));
        etId.setText(data.get("identity"));
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        // The click listener is not kept; results go to the success listener from the constructor
        // instead.
        this.dialog = dialog;
    }

    @Override
    public void close() {
        // Removing pending ticks keeps the countdown from touching views after the dialog is gone.
        handler.removeCallbacks(countDown);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_tools_renzheng_back) {
            close();
        } else if (id == R.id.tv_tools_renzheng_getcode) {
            // Only emptiness is checked here; the phone text goes to the request untrimmed.
            if (StringUtils.isEmpty(etPhone.getText().toString())) {
                ToastUtils.showMsg("请输入手机号");
                return;
            }
            ApiFacade.getInstance().getSmsVcode(etPhone.getText().toString(), "3", new TtRespListener<Object>() {
                @Override
                public void onNetSucc(String url, Map<String, String> params, Object result) {
                    // The countdown starts only once the code request succeeds; a failure just
                    // shows the server's message.
                    count = 61;
                    handler.post(countDown);
                }

                @Override
                public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                    ToastUtils.showMsg(errmsg);
                }
            });
        } else if (id == R.id.btn_tools_renzheng_sure) {
            submit();
        }
    }

    private void submit() {
        Map<String, String> params = new TreeMap<>();
        params.put("name", etName.getText().toString().trim());
        params.put("cardNo", etId.getText().toString().trim());
        params.put("mobile", etPhone.getText().toString().trim());
        params.put("code", etCode.getText().toString().trim());
        // Any field that is empty after trimming stops the request; for example, a name of only
        // spaces becomes empty and fails this check.
        if (params.containsValue("")) {
            ToastUtils.showMsg("请填写完整的实名信息");
            return;
        }
        ApiFacade.getInstance().freeRealName(params, new TtRespListener<RealNameInfo>() {
            @Override
            public void onNetSucc(String url, Map<String, String> p, RealNameInfo info) {
                AuthModel authModel = LoginInfo.getInstance().getAuthModel();
                // Without a cached AuthModel the result is not stored, but the listener still runs
                // and the dialog still closes.
                if (authModel != null) {
                    authModel.setRealName(info.getRealName());
                    authModel.setRealCardNo(info.getRealCardNo());
                    authModel.setRealMobile(info.getRealMobile());
                    authModel.setRealModifiedCnt(info.getRealModifiedCnt());
                    authModel.setRealVerified(info.getRealVerified());
                }
                if (sucListener != null) {
                    sucListener.onClickSucListener();
                }
                close();
            }

            @Override
            public void onNetError(String url, Map<String, String> p, String errno, String errmsg) {
                ToastUtils.showMsg(errmsg);
            }
        });
    }
}
