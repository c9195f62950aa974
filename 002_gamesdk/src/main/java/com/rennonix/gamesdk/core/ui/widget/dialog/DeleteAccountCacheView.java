/*
 * Builds a two-button confirmation view for a dialog. Cancel only dismisses the attached dialog.
 * Confirm asks the shared DataPicker's list adapter to delete the account cache, then dismisses.
 * getView wires the button listeners, and attach supplies the dialog that close dismisses.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.widget.DataPicker;

public class DeleteAccountCacheView implements IDialogView, View.OnClickListener{
    private View layout;
    private Button button_cancel_delete;
    private Button button_ensure_delete;
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;

    /**
     * Inflates a new layout on every call with no parent, so no root layout params are applied and
     * earlier button references are replaced.
     */
    @Override
    public View getView() {

        // LayoutInflater 对象来调用其 inflate 方法，将 xml 转化为 view 对象
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_delete_accountcache, null);

        button_cancel_delete = (Button) layout.findViewById(R.id.button_cancel_delete);
        button_cancel_delete.setOnClickListener(this);

        button_ensure_delete = (Button) layout.findViewById(R.id.button_ensure_delete);
        button_ensure_delete.setOnClickListener(this);

        return layout;
    }

    @Override
	public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.lisenter = lisenter;
	}

	@Override
	public void close() {
        // close does nothing until attach has stored a dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.button_cancel_delete:
                close();
                break;
            case R.id.button_ensure_delete:
                // Deletes through the DataPicker singleton's adapter before dismissing, so it acts
                // on whatever list that picker currently holds.
                DataPicker.getInstance().dataListAdapter.deleteAccountCache();
                close();
                break;
            default:
                break;
        }
    }
}
