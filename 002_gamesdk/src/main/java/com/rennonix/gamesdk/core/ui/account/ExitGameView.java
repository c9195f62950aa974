/*
 * Supplies the body of the exit-game confirmation dialog: a cancel button, a confirm button and an
 * icon that can open a full-screen web page. attach() stores the hosting dialog and listener, so
 * it must run before any click, because both buttons and exit() use the dialog. Cancel records an
 * event, calls onCancel and dismisses. Confirm, or a second back press within 500 ms of the first,
 * runs exit(). The isExit flag is shared by the back-key handler and mHandler, which clears it;
 * dismissing the dialog runs close(), which resets both.
 */
package com.rennonix.gamesdk.core.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.widget.WebBrowserView;
import com.rennonix.gamesdk.core.ui.widget.dialog.CommDialog;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.event.InSdkRequestExitEvent;
import com.rennonix.gamesdk.outer.thirdutils.UmengUtils;
import com.rennonix.gamesdk.outer.util.Log;

/**
 * 描述:退出游戏确认界面
 */

public class ExitGameView implements IDialogView, View.OnClickListener {

    /**
     * Log tag used by every log call in this view.
     */
    private String TAG = "--ExitGameView--";

    private View layout;
    private Button btnCancel, btnSure;
    private ImageView ivIcon;
    private OnDialogClickLisenter listener;

    private Dialog dialog;

    private Activity activity;
    /**
     * Time of the last back press that passed the 100 ms gate. It starts at 0, so the first press
     * always passes.
     */
    private long lastClickBackButtonTime;
    /**
     * Set by the first back press and cleared by mHandler or close(); while it is true, the next
     * back press exits.
     */
    private boolean isExit = false;

    /**
     * Page opened by the icon. It starts empty, and with an empty url the icon click does nothing.
     */
    private String url = "";


    /**
     * With no looper given, the Handler posts to the looper of the thread that builds this view.
     * Any message it receives only clears isExit, which ends the double-press window.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            isExit = false;
            Log.e(TAG, "清除标记");
            return true;
        }
    });

    /**
     * Builds the layout immediately; the dialog is attached later through attach().
     */
    public ExitGameView(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Once per process: the account centre's exit row (InSdkRequestExitEvent) opens this confirm;
     * on confirm the game's Activity finishes.
     */
    public static void register() {
        // Dropping earlier listeners for this source first keeps repeated register() calls from
        // adding a second handler and showing two dialogs per event.
        EventDispatcherAgent.defaultAgent().removeEventListenersBySource(ExitGameView.class);
        EventDispatcherAgent.defaultAgent().addEventListener(ExitGameView.class, "com.rennonix.gamesdk.outer.event.InSdkRequestExitEvent.TYPE_IN_SDK_EXIT",
                new IEventListener<InSdkRequestExitEvent.InSdkRequestExitEventParams>() {
                    @Override
                    public void onEvent(String type, final InSdkRequestExitEvent.InSdkRequestExitEventParams p) {
                        // Each event builds a new view and dialog for the activity carried in the
                        // event, so no state is kept between exits.
                        new CommDialog.Builder(p.getActivity()).setView(new ExitGameView(p.getActivity()))
                                .setLisenter(new OnDialogClickLisenter() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onEnsure() {
                                        p.getActivity().finish();
                                    }
                                }).create().show();
                    }
                });
    }

    private void init() {
        // Inflated with the SDK context rather than the activity; the activity is kept only for
        // the icon's web dialog.
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_account_center_exit_game, null);
        btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
        btnSure = (Button) layout.findViewById(R.id.btn_sure);
        ivIcon = (ImageView) layout.findViewById(R.id.iv_icon);

        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web dialog is shown only while the activity is alive and a url is set.
                if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(url)) {
                    WebBrowserView webBrowserView = new WebBrowserView(CoreManager.getContext(), url);
                    CommDialog.Builder builder = new CommDialog.Builder(activity);
                    builder.setView(webBrowserView);
                    Dialog webDialog = builder.create();
                    // Window attributes are changed before show() so the web dialog fills the
                    // screen. If getWindow() returns null, the dialog keeps its default size.
                    Window window = webDialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(lp);//将属性设置给窗体
                    }
                    webDialog.show();//显示对话框
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            // Analytics event for choosing to keep playing.
            UmengUtils.CountEvent.onEvent("Exit_Continue_Click");
            if (listener != null) {
                listener.onCancel();
            }
            // Dismissing fires the dismiss listener set in attach(), which calls close().
            dialog.dismiss();
        } else if (id == R.id.btn_sure) {
            exit();
        }
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter listener) {
        this.listener = listener;
        this.dialog = dialog;
        // Outside touches and the default back handling cannot close the dialog; back presses go
        // only through the key listener below.
        this.dialog.setCancelable(false);
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e(TAG, "onDismiss");
                // Every dismissal, whether by cancel or by exit, clears the pending flag reset so
                // a later message cannot act on a new dialog.
                close();
            }
        });
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.e(TAG, "keyCode:" + keyCode + "---event.getRepeatCount():" + event.getRepeatCount());
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    long curTime = System.currentTimeMillis();
                    // A press is its down event; one less than 100 ms after the last accepted one is
                    // dropped. Only events with repeat count 0 reach onClickBackButton(), so holding
                    // the key does not exit.
                    if (curTime - lastClickBackButtonTime > 100) {
                        lastClickBackButtonTime = curTime;
                        if (event.getRepeatCount() == 0) {
                            onClickBackButton();
                        }
                    }
                }
                // Returning true consumes every key, including non-back keys and key-up events, so
                // none reaches the dialog's default handling.
                return true;
            }
        });
    }

    private void onClickBackButton() {
        // For example, a press at 0 ms sets the flag and schedules its clearing at 500 ms. A press
        // at 300 ms finds it set and exits. A press at 600 ms finds it cleared and starts a new
        // window.
        if (!isExit) {
            isExit = true;
            Log.e(TAG, "不退出");
            mHandler.sendEmptyMessageDelayed(0, 500L);
        } else {
            Log.e(TAG, "退出");
            exit();
        }
    }

    private void exit() {
        UmengUtils.CountEvent.onEvent("Exit_Confirm_Click");
        // The exit-game broadcast goes out before dismissal. onEnsure runs last, after close() has
        // already run from the dismiss listener.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.AccountCenterEvent.TYPE_ON_EXIT_GAME", null);
        dialog.dismiss();
        if (listener != null) {
            listener.onEnsure();
        }
    }


    @Override
    public void close() {
        Log.e(TAG, "弹窗关闭close");
        // Removing with a null token drops every pending message, so isExit is not cleared later
        // by a stale message.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        isExit = false;
    }
}
