/*
 * The param implements IDialogParam over one Activity and a callback for the game.
 * getActivityContext and getActivity both return that same Activity, so a null Activity makes both
 * null.
 */
package com.rennonix.gamesdk.outer.event;

import android.app.Activity;
import android.content.Context;

import com.rennonix.gamesdk.outer.IOperateCallback;

/**
 * 用户协议/登录等对话框事件。
 */
public class UserAgreementEvent {

    public static class UserAgreementEventParams extends BaseEventParam implements IDialogParam {
        private final Activity activity;
        private final IOperateCallback<String> appCallback;

        public UserAgreementEventParams(Activity activity, IOperateCallback<String> appCallback) {
            this.activity = activity;
            this.appCallback = appCallback;
        }

        @Override
        public Context getActivityContext() {
            return activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public IOperateCallback<String> getAppCallback() {
            // Returned as given; it is null when the sender supplied none, so callers check before
            // invoking it.
            return appCallback;
        }
    }
}
