package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Content of a CommDialog: the dialog takes getView() once and attaches itself before it shows.
 */
public interface IDialogView {
    View getView();

    void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter);

    void close();
}
