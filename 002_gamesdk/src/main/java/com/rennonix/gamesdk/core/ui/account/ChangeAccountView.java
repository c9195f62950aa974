/*
 * Shows a cancel-or-confirm prompt for switching accounts inside a dialog. Cancel only dismisses.
 * Confirm broadcasts a change-account event and then a logout event through the default
 * dispatcher, in that order and both without payload, and then dismisses. The dialog field is set
 * only in attach, which must run before any click.
 */
package com.rennonix.gamesdk.core.ui.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;

public class ChangeAccountView implements IDialogView, View.OnClickListener {

    private final View layout;
    private Button btnCancel;
    private Button btnSure;

    private Dialog dialog;
    private AccountCenterEvent.AccountCenterEventParams params;

    public ChangeAccountView(AccountCenterEvent.AccountCenterEventParams params) {
        this.params = params;
        // Inflated with a null parent, using the context held by CoreManager.
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_account_center_change_account, null);
        btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
        btnSure = (Button) layout.findViewById(R.id.btn_sure);

        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share this one listener and are told apart by view id.
        if (id == R.id.btn_cancel) {
            dialog.dismiss();
        } else if (id == R.id.btn_sure) {
            // Both broadcasts are sent before dismiss is called.
            EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.AccountCenterEvent.TYPE_ON_CHANGE_ACCOUNT", null);
            EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.type.logout", null);
            dialog.dismiss();
        }
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        // Every dismissal is routed to close, whichever button triggered it.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
    }

    @Override
    public void close() {
    }
}
