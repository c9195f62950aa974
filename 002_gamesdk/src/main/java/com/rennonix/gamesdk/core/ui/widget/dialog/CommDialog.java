package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The SDK's dialog: a title-less, transparent window that shows one IDialogView.
 */
public class CommDialog extends Dialog {

    private CommDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private IDialogView view;
        private OnDialogClickLisenter lisenter;
        private boolean fullScreen;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(IDialogView view) {
            this.view = view;
            return this;
        }

        public Builder setLisenter(OnDialogClickLisenter lisenter) {
            this.lisenter = lisenter;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /**
         * Takes the view once (some views inflate in getView), moves it out of an earlier dialog and
         * attaches the new dialog to it; views may set their own dismiss listener there.
         */
        public CommDialog create() {
            CommDialog dialog = new CommDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View content = view.getView();
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            dialog.setContentView(content);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            if (fullScreen) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            view.attach(dialog, lisenter);
            return dialog;
        }
    }
}
