/*
 * Shows an alert whose single button closes the dialog. Depending on a config value read from
 * assets, it then either broadcasts a logout event or ends the app process.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.util.AssetsFileUtils;

/**
 * 防沉迷弹窗
 */
public class antiaddictionView implements IDialogView, View.OnClickListener{

    protected static final String TAG = "TTSDK:AntiaddictionView";

    /**
     * Inflated during field initialization, which runs before the constructor body, so the button
     * lookup there already finds its view.
     */
    private android.view.View Layout = LayoutInflater.from(CoreManager.getContext())
            .inflate(R.layout.tt_sdk_antiaddiction_dialog_alert, null);

    private OnDialogClickLisenter lisenter;

    private TextView ok_btn;
    private Dialog dialog;


    public antiaddictionView(){
        ok_btn = Layout.findViewById(R.id.ensure);
        ok_btn.setOnClickListener(this);
    }

    @Override
    public android.view.View getView() {
        return Layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.lisenter = lisenter;
    }

    @Override
    public void close() {
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ensure:
                // The dialog is dismissed before branching, so it is closed even in the case where
                // the process is then killed.
                this.close();
                // Only the exact, case-sensitive string "True" leads to the logout broadcast. Any
                // other value, including null, kills the app's own process.
                if ("True".equals(AssetsFileUtils.parseChangeAccount4Config(
                        CoreManager.getContext()))) {
                    EventDispatcherAgent.defaultAgent()
                            .broadcast("com.rennonix.gamesdk.event.type.logout", "1");
                }else{
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
            default:
                break;
        }
    }
}
