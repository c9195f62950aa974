package com.rennonix.gamesdk.core.ui.widget.dialog;

/**
 * Cancel/ensure answer of a dialog view to whoever built the dialog.
 */
public interface OnDialogClickLisenter {
    void onCancel();

    void onEnsure();
}
