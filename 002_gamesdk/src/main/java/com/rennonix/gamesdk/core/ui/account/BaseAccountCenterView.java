/*
 * Base for account-center dialog bodies. Construction inflates the subclass layout and wires the
 * change-account, exit and close views that every such layout contains. It then registers two
 * event listeners with this object as the source, and calls initView, initListener and initData in
 * that order. attach stores the dialog and ties its dismissal to close, which removes those
 * listeners. As a result, either event or the close button dismisses the dialog and unregisters
 * both listeners. Clicks on any other view go to the subclass's onClick(v, id).
 */
package com.rennonix.gamesdk.core.ui.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.widget.dialog.CommDialog;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.event.InSdkRequestExitEvent;

public abstract class BaseAccountCenterView implements IDialogView, View.OnClickListener {

    public AccountCenterEvent.AccountCenterEventParams params;
    /**
     * Holds extra data from the second constructor. It stays null when the first constructor is
     * used.
     */
    public Object otherParams;

    public View layout;
    public Dialog dialog;

    private View viewChangeAccount;
    private View viewExit;
    private View viewClose;

    public BaseAccountCenterView(AccountCenterEvent.AccountCenterEventParams params) {
        this.params = params;
        init();
    }

    public BaseAccountCenterView(AccountCenterEvent.AccountCenterEventParams params, Object otherParams) {
        this.params = params;
        this.otherParams = otherParams;
        init();
    }

    /**
     * Every layout returned by getLayoutResId must contain ll_change_account, ll_exit and
     * iv_close. If one is missing, findViewById returns null and the following setOnClickListener
     * throws.
     */
    private void init() {
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(getLayoutResId(), null);

        viewChangeAccount = layout.findViewById(R.id.ll_change_account);
        viewExit = layout.findViewById(R.id.ll_exit);
        viewClose = layout.findViewById(R.id.iv_close);
        viewChangeAccount.setOnClickListener(this);
        viewExit.setOnClickListener(this);
        viewClose.setOnClickListener(this);
        // The two listener fields are initialized before any constructor body runs, so they are
        // non-null here. Registering them with this as the source lets close remove both in one
        // call.
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.AccountCenterEvent.TYPE_ON_CHANGE_ACCOUNT", changeAccountListener);
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.AccountCenterEvent.TYPE_ON_EXIT_GAME", exitGameListener);
        // These hooks run from the base constructor, before the subclass's own field initializers.
        // Values a subclass assigns in its field declarations are therefore not yet set inside
        // them.
        initView(layout);
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_change_account) {
            onChangeAccount();
        } else if (id == R.id.ll_exit) {
            exitGame();
        } else if (id == R.id.iv_close) {
            // dialog is set only by attach, so this branch needs attach to have run first.
            dialog.dismiss();
        } else {
            // Subclasses receive only clicks from views they registered with this same listener.
            onClick(v, id);
        }
    }

    private void exitGame() {
        InSdkRequestExitEvent.InSdkRequestExitEventParams inSdkRequestExitEventParams = new InSdkRequestExitEvent.InSdkRequestExitEventParams(
                params.getActivity());
        String eventType = "com.rennonix.gamesdk.outer.event.InSdkRequestExitEvent.TYPE_IN_SDK_EXIT";
        // The exit request goes out as a broadcast carrying the activity from params. This dialog
        // is not dismissed here.
        EventDispatcherAgent.defaultAgent().broadcast(eventType,
                inSdkRequestExitEventParams);
    }

    private void onChangeAccount() {
        IDialogView changeAccountView = new ChangeAccountView(params);
        // The change-account view opens in a separate dialog over the same activity, and this
        // dialog is not dismissed here.
        showNewDialog(changeAccountView);
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
    }

    @Override
    public void close() {
        EventDispatcherAgent.defaultAgent().removeEventListenersBySource(this);
    }

    /**
     * 获取布局的资源
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化view
     */
    protected abstract void initView(View layout);

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();


    protected abstract void onClick(View v, int id);

    public void showNewDialog(IDialogView view) {

        CommDialog.Builder builder = new CommDialog.Builder(params.getActivity());
        builder.setView(view);

        final CommDialog dialog = builder.create();

        dialog.show();
    }

    private IEventListener changeAccountListener = new IEventListener() {

        @Override
        public void onEvent(String eventType, Object eventParams) {
            // dialog is null before attach. Dismissing runs the dismiss listener set in attach,
            // which calls close and unregisters both listeners.
            if (dialog != null) {
                dialog.dismiss();
            }

        }
    };
    private IEventListener exitGameListener = new IEventListener() {

        @Override
        public void onEvent(String eventType, Object eventParams) {
            if (dialog != null) {
                dialog.dismiss();
            }

        }
    };

}
