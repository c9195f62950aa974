/*
 * Exposes the host twice, as a Context and as an Activity; UserAgreementEventParams returns the
 * same object from both.
 */
package com.rennonix.gamesdk.outer.event;

import android.app.Activity;
import android.content.Context;

import com.rennonix.gamesdk.outer.IOperateCallback;

/**
 * 弹出 SDK 对话框所需的参数：宿主 Activity 与回调给游戏的结果。
 */
public interface IDialogParam {

    Context getActivityContext();

    Activity getActivity();

    IOperateCallback<String> getAppCallback();
}
