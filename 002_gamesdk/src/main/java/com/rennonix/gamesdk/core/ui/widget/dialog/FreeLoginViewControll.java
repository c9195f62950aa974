/*
 * Manages five kinds of popup for the login flow (free-login tip, set-password form, contact view,
 * limit tip and real-name check) through one shared controller created on its first getInstance
 * call. Each show method builds its CommDialog only while its field is null, and shows it unless
 * it is already showing. Each dismiss listener clears its field, so the next show call builds a
 * new view from the new arguments. While a dialog still exists, arguments passed to its show
 * method are ignored. The matching dismiss methods do nothing when no dialog is held.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.event.IDialogParam;

public class FreeLoginViewControll {

    /**
     * Created lazily by getInstance. Holding it here keeps the five dialog fields shared by every
     * caller.
     */
    private static FreeLoginViewControll instance;


    private CommDialog contactView;
    private CommDialog FreeLoginTip;
    private CommDialog setPwdView;
    private CommDialog freeLoginLimitTipView;
    private CommDialog realNameDialog;

    /**
     * There is no locking, so callers are expected to reach this from one thread, such as the UI
     * thread.
     */
    public static FreeLoginViewControll getInstance() {
        if (instance == null) {
            instance = new FreeLoginViewControll();
        }
        return instance;
    }

    public static int FREE_LOGIN_LIMIT_TIP_HOUR = 1;
    public static int FREE_LOGIN_LIMIT_TIP_DAY = 2;
    public static int FREE_LOGIN_LIMIT_TIP_BUY = 3;
    /**
     * This field is never assigned here, so it keeps Java's default of 0. The other type codes are
     * 1 to 4.
     */
    public static int FREE_LOGIN_LIMIT_TIP_TIME;
    public static int FREE_LOGIN_TIP = 4;

    public void showFreeLoginTipView(Activity activity, IDialogParam dialogParam) {
        if (FreeLoginTip == null) {
            CommDialog.Builder dialogBuilder = new CommDialog.Builder(activity);
            dialogBuilder.setView(new FreeLoginTipView());
            FreeLoginTip = dialogBuilder.create();
            // Clearing the field on dismiss is what lets a later show call build a fresh dialog.
            // Without it, the dismissed instance would be reused.
            FreeLoginTip.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FreeLoginTip = null;
                }
            });
            // On the back key this dismisses the dialog explicitly. It returns false so the event
            // is not consumed and normal dialog key handling still runs.
            FreeLoginTip.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The dismiss listener may already have nulled the field, so it is checked
                        // before use.
                        if (FreeLoginTip != null) {
                            FreeLoginTip.dismiss();
                        }
                    }
                    return false;
                }
            });
        }
        // This guard stops a second show call on a visible dialog from showing it again.
        if (!FreeLoginTip.isShowing()) {
            FreeLoginTip.show();
        }
    }


    public void disMissFreeLoginTipView() {
        if (FreeLoginTip != null) {
            FreeLoginTip.dismiss();
        }
    }

    /**
     * The account and hint reach SetPwdView only when a new dialog is built. A call made while one
     * exists keeps the old values.
     */
    public void showSetPwdView(Activity activity, AuthModel authModel, String account, String hint) {
        if (setPwdView == null) {
            CommDialog.Builder builder = new CommDialog.Builder(activity);
            builder.setView(new SetPwdView(activity, authModel, account, hint));
            setPwdView = builder.create();
            setPwdView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setPwdView = null;
                }
            });
        }
        if (!setPwdView.isShowing()) {
            setPwdView.show();
        }
    }

    public void disMissSetPwdView() {
        if (setPwdView != null) {
            setPwdView.dismiss();
        }

    }

    public void showContactView(Activity activity) {
        if (contactView == null) {
            CommDialog.Builder dialogBuilder = new CommDialog.Builder(activity);
            dialogBuilder.setView(new ContactView(activity));
            contactView = dialogBuilder.create();
            contactView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    contactView = null;
                }
            });
            contactView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (contactView != null) {
                            contactView.dismiss();
                        }
                    }
                    return false;
                }
            });
        }
        if (!contactView.isShowing()) {
            contactView.show();
        }
    }

    public void disMissContactView() {
        if (contactView != null) {
            contactView.dismiss();
        }
    }

    /**
     * The type and message are read only when a new view is built, so a second call while the tip
     * is open does not change its text.
     */
    public void showFreeLoginLimitTipView(int type, String message, Activity activity) {
        if (freeLoginLimitTipView == null) {
            CommDialog.Builder dialogBuilder = new CommDialog.Builder(activity);
            dialogBuilder.setView(new FreeLoginLimitTipView(type, message, activity));
            freeLoginLimitTipView = dialogBuilder.create();
            freeLoginLimitTipView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    freeLoginLimitTipView = null;
                }
            });
        }
        if (!freeLoginLimitTipView.isShowing()) {
            freeLoginLimitTipView.show();
        }
    }

    public void disMissFreeLoginLimitTipView() {
        if (freeLoginLimitTipView != null) {
            freeLoginLimitTipView.dismiss();
        }
    }


    /**
     * mustRealName decides whether the dialog can be cancelled. For example, a value of 2 makes
     * setCancelable(false), so the back key cannot close it, while 0 or 1 leave it cancellable.
     * The listener may be null, as SetPwdView passes, and it is checked before each callback.
     */
    public void showRealNameDialog(final int mustRealName, final OnClickSucListener onClickSucListener, Activity activity) {
        if (realNameDialog == null) {
            CommDialog.Builder dialogBuilder = new CommDialog.Builder(activity);
            RealNameView realNameView = new RealNameView(CoreManager.getContext(), mustRealName, activity, onClickSucListener);
            dialogBuilder.setFullScreen(true);
            dialogBuilder.setView(realNameView);
            dialogBuilder.setFullScreen(true);
            realNameDialog = dialogBuilder.create();
            realNameDialog.setCancelable(mustRealName != 2);
            realNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    realNameDialog = null;
                    if (onClickSucListener != null) {
                        onClickSucListener.onDisMissListener();
                    }
                }
            });
        }
        if (!realNameDialog.isShowing()) {
            realNameDialog.show();
        }

    }

    public void disMissRealNameDialog() {
        if (realNameDialog != null) {
            realNameDialog.dismiss();
        }

    }

    /**
     * Callback pair passed to RealNameView and notified on dismissal of the real-name dialog.
     */
    public interface OnClickSucListener {
        void onClickSucListener();

        void onDisMissListener();//窗口消失
    }

}
