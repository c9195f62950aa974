/*
 * Shows a modal loading dialog with an optional message, for use by the activity that owns it. The
 * constructor gives it a borderless, transparent window, makes it ignore outside touches and
 * records the owner activity. Then it inflates the layout and looks up the message text and root
 * views. Each public method first checks that the owner activity exists and is not finishing, so
 * calls made while that activity is closing do nothing.
 */
package com.rennonix.gamesdk.core.ui.dialog.biz;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.outer.util.ResourceHelper;

/**
 * loading dialog
 */
public class CommonLoadingDialog extends Dialog {

    /**
     * Inflated layout. It becomes the dialog content, and tvMsg and llRoot are looked up in it.
     */
    private View loading; // 加载弹框
    private TextView tvMsg;
    private View llRoot;

    public CommonLoadingDialog(Activity context) {
        super(context);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCanceledOnTouchOutside(false);
        // Storing the owner makes getOwnerActivity non-null, so the finishing checks below can
        // run.
        this.setOwnerActivity(context);

        initView();
    }

    private void initView () {
        // The layout is inflated from the SDK's CoreManager context rather than from the activity
        // that was passed in.
        loading = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_upload_loading, null);
        setContentView(loading);
        llRoot = findViewById(R.id.ll_root);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
    }

    /**
     * 显示 Loading
     * @param isCanCancel true: 可取消 false: 不可取消
     */
    public void showLoading(String msg, boolean isCanCancel) {
        if (null != getOwnerActivity()) {
            if (!getOwnerActivity().isFinishing()) {
                // With no message, the text is hidden and the root is made transparent, so no
                // bubble background shows. With a message, the bubble drawable is applied behind
                // it.
                if (TextUtils.isEmpty(msg)) {
                    tvMsg.setVisibility(View.GONE);
                    llRoot.setBackgroundColor(ResourceHelper.getColor(android.R.color.transparent));
                } else {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(msg);
                    llRoot.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.tt_sdk_shape_upload_loading_bg));
                }
                // Cancelability is set on every call, so the back key follows the latest
                // showLoading call even when the dialog is already up.
                this.setCancelable(isCanCancel);
                // Calling this again while the dialog is visible only changes the text, background
                // and cancelability.
                if (!isShowing()) {
                    show();
                }
            }
        }
    }

    public void updateMsg(String msg) {
        if (null != getOwnerActivity()) {
            if (!getOwnerActivity().isFinishing()) {
                // The text changes only while the dialog is showing; the root background stays as
                // showLoading set it.
                if (isShowing()) {
                    if (TextUtils.isEmpty(msg)) {
                        tvMsg.setVisibility(View.GONE);
                    } else {
                        tvMsg.setVisibility(View.VISIBLE);
                        tvMsg.setText(msg);
                    }
                }
            }
        }
    }

    /**
     * 隐藏 Loading
     */
    public void hideLoading () {
        if (null != getOwnerActivity()) {
            if (!getOwnerActivity().isFinishing()) {
                // If the owner is already finishing, dismiss is skipped and the dialog is left as
                // it is.
                dismiss();
            }
        }
    }
}
