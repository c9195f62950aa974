/*
 * Builds the dialog content that binds a guest account to a Google, Facebook or username account.
 * The constructor inflates the layout, wires the clicks, and registers two listeners with the
 * shared event dispatcher, using this object as their source, to receive the third-party sign-in
 * results. A successful sign-in stores the third-party identity and asks the server to bind the
 * visitor to it. On success the returned user id and token are saved, the login type switches, the
 * cached guest credentials are blanked and a bind-success event is broadcast. close() unregisters
 * both listeners and dismisses the dialog, and only works once attach() has supplied the dialog.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.core.ui.dialog.biz.LoadingDialog;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FBLoginCallBackEvent;
import com.rennonix.gamesdk.outer.event.GoogleLoginCBEvent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.thirdlogin.FacebookLoginUtils;
import com.rennonix.gamesdk.outer.thirdlogin.GoogleLogin;
import com.rennonix.gamesdk.outer.thirdutils.UmengUtils;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.Map;

public class BindTypeView implements IDialogView, View.OnClickListener {

    private View layout;
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;
    private Activity mActivity;
    /**
     * Both sign-in listeners are registered with this object as source, so close() removes them
     * with one call.
     */
    private IEventListener googleLoginListener;
    private IEventListener fbLoginListener;
    private LoadingDialog loadingDialog;
    private ImageView imageView_bindTypes_back;
    private ImageView imageView_bindTypes_close;
    //是否为账号中心的绑定
    private Boolean isAccountCenter;
    private static final String TAG = "BindTypeView";
    private LinearLayout bind_facebook;
    private LinearLayout bind_google;
    private LinearLayout bind_TT;

    /**
     * The sign-in listeners are live from construction, before the view is shown; isAccountCenter
     * only decides where the back arrow leads.
     */
    public BindTypeView(Activity activity,Boolean isAccountCenter) {
        mActivity = activity;
        this.isAccountCenter = isAccountCenter;
        initView();
        initThirdLogin();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(mActivity);
        // The layout is inflated from the SDK's stored context, while the loading dialog is built
        // from the activity.
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_bind_type, null);
        bind_facebook = (LinearLayout) layout.findViewById(R.id.bind_facebook);
        bind_google = (LinearLayout) layout.findViewById(R.id.bind_google);
        bind_TT = (LinearLayout) layout.findViewById(R.id.bind_TT);
        bind_TT.setOnClickListener(this);
        bind_google.setOnClickListener(this);
        bind_facebook.setOnClickListener(this);
        imageView_bindTypes_back = (ImageView) layout.findViewById(R.id.imageView_bindTypes_back);
        imageView_bindTypes_back.setOnClickListener(this);
        imageView_bindTypes_close = (ImageView) layout.findViewById(R.id.imageView_bindTypes_close);
        imageView_bindTypes_close.setOnClickListener(this);
    }

    private void initThirdLogin() {
        //谷歌相关
        googleLoginListener = new IEventListener<GoogleLoginCBEvent.GoogleLoginParam>() {
            @Override
            public void onEvent(String eventName, GoogleLoginCBEvent.GoogleLoginParam param) {
                Log.d(TAG, "qing googleLoginListener: " + param.code);
                if (param.code == 0) {
                    showLoading();

                    // The third-party uid, name and token are saved before the server call, so
                    // they stay stored even if binding fails.
                    PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_uid", (String) param.data.get("uid"));
                    PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_uname", (String) param.data.get("uname"));
                    PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_utoken", (String) param.data.get("accessToken"));


                    // Asks the server to bind the current visitor to this Google uid. All three
                    // outcomes hide the loading dialog and close the view, so a failed bind also
                    // ends the dialog.
                    ApiFacade.getInstance().visitorBind3rdRegister((String) param.data.get("uid"), "Google", new TtRespListener<AuthModel>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> params, AuthModel result) {
                            super.onNetSucc(url, params, result);
                            Log.d(TAG, "visitorBind3rdRegister success");
                            ToastUtils.showMsg(R.string.result_code_110);
                            //存储谷歌信息
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_userId", String.valueOf(result.getUid()));
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_accessToken", result.getAccessToken());

                            // Switching Logintype and blanking the guest token and uid makes the
                            // stored session belong to the Google account from now on.
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "Google");
                            //记得清除  游客信息
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken", "");
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeUid", "");
                            //清除游客标识，用于下次登录时是否需要显示游客界面
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "haveVisitorCache", "false");
                            // Listeners registered for this event name learn that binding
                            // succeeded; close() runs afterwards and also unregisters these
                            // sign-in listeners.
                            EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.BindAccountEvent.TYPE_BIND_QW_ACCOUNT_SUCCESS", null);
                            hideLoading();
                            close();
                        }

                        @Override
                        public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                            super.onNetError(url, params, errno, errmsg);
                            hideLoading();
                            close();
                        }

                        @Override
                        public void onFail(int errorNo, String errmsg) {
                            super.onFail(errorNo, errmsg);
                            hideLoading();
                            close();
                        }
                    });
                } else {
                    // No bind is attempted and the dialog stays open.
                    GoogleLogin.getInstance().signOut(mActivity);
                }
            }
        };

        // This event name ties the listener to Google sign-in results.
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.event.type.googleLogin", googleLoginListener);


        //fb相关
        fbLoginListener = new IEventListener<FBLoginCallBackEvent.FBLoginParam>() {
            @Override
            public void onEvent(String eventName, FBLoginCallBackEvent.FBLoginParam param) {
                Log.d(TAG, "fbLoginListener: " + param.code);
                if (param.code == 0) {
                    showLoading();

                    //存储fb信息
                    PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_uid", (String) param.data.get("uid"));
                    PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_uname", (String) param.data.get("uname"));
                    PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_utoken", (String) param.data.get("utoken"));

                    // Binds with provider "Facebook", and success stores the same string as
                    // Logintype.
                    ApiFacade.getInstance().visitorBind3rdRegister((String) param.data.get("uid"), "Facebook", new TtRespListener<AuthModel>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> params, AuthModel result) {
                            super.onNetSucc(url, params, result);
                            Log.d(TAG, "Facebook visitorBind3rdRegister success");
                            //存储fb信息
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_userId", String.valueOf(result.getUid()));
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_accessToken", result.getAccessToken());

                            PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "Facebook");
                            //记得清除游客信息
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeToken", "");
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getVisitorPropertiesFile(), "freeUid", "");
                            //清除游客标识，用于下次登录时是否需要显示游客界面
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "haveVisitorCache", "false");
                            ToastUtils.showMsg(R.string.result_code_110);
                            EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.outer.event.BindAccountEvent.TYPE_BIND_QW_ACCOUNT_SUCCESS", null);
                            hideLoading();
                            close();

                        }

                        @Override
                        public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                            super.onNetError(url, params, errno, errmsg);
                            hideLoading();
                            close();

                        }

                        @Override
                        public void onFail(int errorNo, String errmsg) {
                            super.onFail(errorNo, errmsg);
                            hideLoading();
                            close();

                        }
                    });
                } else {
                    // A non-zero code logs out of Facebook without a bind attempt, leaving the
                    // dialog open.
                    FacebookLoginUtils.logOut();
                }
            }
        };
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.event.type.fbLogin", fbLoginListener);

    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.lisenter = lisenter;
    }

    @Override
    public void close() {
        if (dialog != null) {
            // After this, sign-in results that arrive later no longer reach this view.
            EventDispatcherAgent.defaultAgent().removeEventListenersBySource(this);
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back always closes this view; outside the account center it also asks the dialog
            // controller for dialog 2, with the flag set to true.
            case R.id.imageView_bindTypes_back:
                android.util.Log.d(TAG, "isAccountCenter:" + isAccountCenter);
                close();
                if (!isAccountCenter) {
                    android.util.Log.d(TAG, "tan go bind ");
                    DialogController.getInstance().toShowDialog(2, true);
                }
                break;
            case R.id.imageView_bindTypes_close:
                close();
                break;
            //使用fb登录
            case R.id.bind_facebook:
                // This only starts the Facebook login; the result comes back later through
                // fbLoginListener, which performs the binding.
                FacebookLoginUtils.logInWithReadPermissions(mActivity);
                UmengUtils.CountEvent.onEvent("Bind_Facebook_Click");
                break;
            //谷歌登录
            case R.id.bind_google:
                android.util.Log.d("", "");
                // Starts Google sign-in; the outcome comes back through googleLoginListener.
                GoogleLogin.getInstance().signIn(mActivity);
                UmengUtils.CountEvent.onEvent("Bind_Google_Click");
                break;
            case R.id.bind_TT:
                // Username binding uses a separate dialog: this one closes and unregisters its
                // listeners before dialog 4 is requested.
                close();
                UmengUtils.CountEvent.onEvent("Bind_UserName_Click");
                DialogController.getInstance().toShowDialog(4, true);
                break;
        }
    }

    /**
     * The loading dialog is shown only while a bind request is in flight, and is hidden by each of
     * its outcomes.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
