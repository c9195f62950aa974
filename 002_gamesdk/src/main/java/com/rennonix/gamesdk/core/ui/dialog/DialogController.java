/*
 * Process-wide singleton that builds and shows the SDK's dialogs on a CommDialog wrapped around an
 * IDialogView. The toShowDialog overloads record the Activity, callback and account-center flag in
 * fields, then the int overload picks a view by type number and shows it. toShow picks the login
 * entry view from values in the token properties file and keeps the resulting dialog in
 * AccountDialog. The Activity, login parameters and loading dialog are static, so they outlive an
 * instance reset. onLoginSucc, onLoginFail and the loading-dialog methods depend on toShow having
 * set them first, and uninit clears them.
 */
package com.rennonix.gamesdk.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.storage.events.LoginSuccessEvent;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.account.BaseAccountCenterView;
import com.rennonix.gamesdk.core.ui.account.QuwanAccountCenterView;
import com.rennonix.gamesdk.core.ui.account.ThirdPartyAccountCenterView;
import com.rennonix.gamesdk.core.ui.account.VisitorAccountCenterView;
import com.rennonix.gamesdk.core.ui.dialog.biz.LoadingDialog;
import com.rennonix.gamesdk.core.ui.feedback.FeedbackQuestionAndReplyView;
import com.rennonix.gamesdk.core.ui.widget.dialog.BindTypeView;
import com.rennonix.gamesdk.core.ui.widget.dialog.CommDialog;
import com.rennonix.gamesdk.core.ui.widget.dialog.DeleteAccountCacheView;
import com.rennonix.gamesdk.core.ui.widget.dialog.HaveAccountCacheView;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.LoginOrRegisterView;
import com.rennonix.gamesdk.core.ui.widget.dialog.ShowPermissionView;
import com.rennonix.gamesdk.core.ui.widget.dialog.ShowUserAgreementView;
import com.rennonix.gamesdk.core.ui.widget.dialog.TTAccountLoginView;
import com.rennonix.gamesdk.core.ui.widget.dialog.TTbindView;
import com.rennonix.gamesdk.core.ui.widget.dialog.VisitorBindView;
import com.rennonix.gamesdk.outer.IOperateCallback;
import com.rennonix.gamesdk.outer.event.AccountCenterEvent;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FeedbackEvent;
import com.rennonix.gamesdk.outer.event.IDialogParam;
import com.rennonix.gamesdk.outer.event.UserAgreementEvent;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.util.ToastUtils;

/**
 * 对话框管理中心
 * 
 */
public class DialogController {

	private static final String TAG = "OSSdk:DialogController";

	private CommDialog.Builder   builder;
	public CommDialog            commDialog;

	public CommDialog AccountDialog;

	/**
	 * This is static, set only in toShow and read by onLoginSucc and onLoginFail.
	 */
	private static IDialogParam mParam;
	private IDialogView iDialogView;

	private static DialogController                _instance;
	public  static Activity activity;
	private IOperateCallback<String> callback;
	private static LoadingDialog loadingDialog;

	private boolean isAccountCenter;

	public static final String LOGIN_TYPE_ACCOUNT = "ACCOUNT";
	public static final String LOGIN_TYPE_FACEBOOK = "Facebook";
	public static final String LOGIN_TYPE_GOOGLE = "Google";
	public static final String LOGIN_TYPE_TOURIST = "TOURIST";


	private DialogController() {
	}

	/**
	 * Lazily creates the instance. uninit and AccountDialog's dismiss listener both null it, after
	 * which the next call builds a new controller whose instance fields start empty.
	 */
	public static synchronized DialogController getInstance() {
		if (_instance == null) {
			_instance = new DialogController();
		}

		return _instance;
	}

	/**
	 * 卸载，销毁这个管理中心
	 */
	public void uninit() {
		_instance = null;
		activity = null;
		mParam = null;
		loadingDialog = null;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px px。
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 弹出一个dialog
	 * @param type 对话框类型
	 * @param ifCancelable 是否可以用back键取消
	 * @param params 参数
	 */
	public void toShowDialog(int type,boolean ifCancelable,UserAgreementEvent.UserAgreementEventParams params){
		// This writes the static activity; the callback stored here is what types 5 and 6 pass to
		// their views.
		this.activity = params.getActivity();
		this.callback = params.getAppCallback();
		toShowDialog(type,ifCancelable);
	}

	/**
	 * 弹出一个dialog
	 * @param type 对话框类型
	 * @param ifCancelable 是否可以用back键取消
	 * @param mActivity
	 */
	public void toShowDialog(int type,boolean ifCancelable,Activity mActivity){
		// This stays true until toShow resets it, and type 7 passes it to BindTypeView.
		this.isAccountCenter=true;
		this.activity = mActivity;
		toShowDialog(type,ifCancelable);
	}

	/**
	 * Types 1 and 6 to 9 need an Activity and only log when it is null; types 2 to 5 build their
	 * view without one. A type outside 1 to 9 leaves iDialogView as it was.
	 */
	public void toShowDialog(int type, boolean ifCancelable) {
		switch (type) {
			case 1: {
				if (activity != null) {
					iDialogView = new TTAccountLoginView(activity);
				}
				else {
					Log.d(TAG, "TTAccountLoginView activity is null");
				}

				break;
			}
			case 2:
				iDialogView = new VisitorBindView();
				break;
			case 3:
				iDialogView = new DeleteAccountCacheView();
				break;
			case 4:
				iDialogView = new TTbindView();
				break;
			case 5:
				iDialogView = new ShowPermissionView(callback);
				break;
			case 6:
				if (activity != null) {
					iDialogView = new ShowUserAgreementView(activity, callback);
				}
				else {
					Log.d(TAG, "ShowUserAgreementView activity is null");
				}

				break;
			case 7:
				if(activity != null) {
					Log.d(TAG, "isAccountCenter:" + isAccountCenter);
					iDialogView = new BindTypeView(activity, isAccountCenter);
				}
				else {
					Log.d(TAG, "BindTypeView activity is null");
				}
				break;
			case 8:
				if (activity != null) {
					iDialogView = LoginOrRegisterView.getInstance(activity).get_instance();
				}
				else {
					Log.d(TAG, "LoginOrRegisterView activity is null");
				}
				break;
			case 9:
				if (activity != null) {
					iDialogView = new HaveAccountCacheView(activity);
				}
				else {
					Log.d(TAG, "HaveAccountCacheView activity is null");
				}
				break;
		}

		// Without an Activity nothing is shown, even for types whose view was built.
		if (activity != null) {
			builder = new CommDialog.Builder(activity);
			builder.setView(iDialogView);

			Log.d(TAG, "commDialog create");
			commDialog = builder.create();
			commDialog.setCancelable(ifCancelable);
			// Clearing these fields on dismiss lets the next toShowDialog start from empty fields.
			commDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					builder = null;
					iDialogView= null;
					commDialog = null;
					Log.d(TAG, "commDialog dismiss");
				}
			});

			commDialog.show();
			Log.d(TAG, "commDialog show");
		}
		else {
			Log.d(TAG, "builder activity is null");
		}
	}

	/**
	 * 弹出 account dialog,用于登录
	 *
	 * @param type    type
	 * @param params params
	 */
	public void toShow(int type, IDialogParam params) {
		this.isAccountCenter=false;
		// account dialog 对话框
		if (!(params.getActivityContext() instanceof Activity)) {
			throw new RuntimeException("context is not an activity !!");
		}

		activity = (Activity) params.getActivityContext();
		mParam = params;

		// The loading dialog is created only here, so showLoadingDialog and dismissLoadingDialog
		// require a prior toShow.
		loadingDialog = new LoadingDialog(activity);

		CommDialog.Builder builder = new CommDialog.Builder(activity);

		//根据switch_account文件内容判断是非需要切换账号登陆
		IDialogView view = null;
		//实时获取"switch_account"的值
		String switch_account = PropertiesManager.getInstance().getValue(PropertiesConfig.getTokenPropertiesFile(), "switch_account");
		// getValue must return non-null here, since equals is called on its result.
		if(switch_account.equals("on")){
			Log.d(TAG, "switch account Login");
			if(ApiFacade.getInstance().getAccountHistories().size()>0){
				view = new HaveAccountCacheView(activity);
			}
			else {
				view = LoginOrRegisterView.getInstance(activity).get_instance();
			}

		}
		else{
			Log.d(TAG, "normal Login");
			// On this path the login view's toLogin is called and view stays null, so no account
			// dialog is built or shown.
			if (PropertiesManager.getInstance().getValue(PropertiesConfig.getTokenPropertiesFile(), "haveVisitorCache").equals("true")
					|| ApiFacade.getInstance().getAccountHistories().size()>0) {
				LoginOrRegisterView.getInstance(activity).toLogin();
			}
			else {
				view = LoginOrRegisterView.getInstance(activity).get_instance();
			}
		}

		if(view != null) {
			builder.setView(view);

			// An existing AccountDialog is shown again as it is, and the view just set on the new
			// builder is not used.
			if (AccountDialog == null) {
				Log.d(TAG, "AccountDialog create");
				AccountDialog = builder.create();
				AccountDialog.setCancelable(true);
				AccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing also drops the singleton, so the next getInstance returns a
						// new controller while the static Activity and parameters remain.
						AccountDialog = null;
						_instance = null;
						Log.d(TAG, "AccountDialog dismiss");
					}
				});
			}

			AccountDialog.show();
			Log.d(TAG, "AccountDialog show");
		}
	}


	public void toShowFeedback(FeedbackEvent.FeedbackEventParams params) {

		CommDialog.Builder builder = new CommDialog.Builder(params.getActivity());

		FeedbackQuestionAndReplyView view = new FeedbackQuestionAndReplyView(params);

		builder.setView(view);

		CommDialog dialog = builder.create();

		dialog.show();

	}

	public void onShowAccountCenter(AccountCenterEvent.AccountCenterEventParams params) {

		CommDialog.Builder builder = new CommDialog.Builder(params.getActivity());

		BaseAccountCenterView view;
		// The stored login type is matched case-sensitively against the LOGIN_TYPE constants.
		// Google and Facebook share one view, which receives the type string.
		String loginType = PropertiesManager.getInstance().getValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype");
		
		if (LOGIN_TYPE_ACCOUNT.equals(loginType)) {
			 view = new QuwanAccountCenterView(params);
		}
		else if(LOGIN_TYPE_GOOGLE.equals(loginType) || LOGIN_TYPE_FACEBOOK.equals(loginType)) {
			view = new ThirdPartyAccountCenterView(params, loginType);
		}
		else if(LOGIN_TYPE_TOURIST.equals(loginType)){
			view = new VisitorAccountCenterView(params);
		}
		else {
			// Any other value, including null, shows a toast and returns without a dialog.
			ToastUtils.showMsg("loginType is error ");
			return;
		}

		builder.setView(view);

		CommDialog dialog = builder.create();

		dialog.show();

	}

	/**
	 * 登录成功
	 */
	public void onLoginSucc(){

			Log.d(TAG,"onLoginSuccess");
			EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.events.type.loginsuccess", new LoginSuccessEvent.LoginSuccessEventParam());

		// Result code 0 reports success to the caller's callback after the event broadcast. The
		// switch_account flag is then set to off, so the next toShow takes the normal path.
		mParam.getAppCallback().onResult(0, "success");
		//更改switch_account缓存文件值为off
		PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "switch_account", "off");
	}


	/**
	 * 登录失败
	 */
	public void onLoginFail(){
		Log.d(TAG,"onLoginFail");
		// Result code 1 signals failure; unlike the success path, switch_account is left
		// unchanged.
		mParam.getAppCallback().onResult(1, "fail");
	}

	public void showLoadingDialog(){
		Log.d(TAG,"show loadingDialog");
		loadingDialog.show();
	}

	public void dismissLoadingDialog(){
		Log.d(TAG,"dismiss loadingDialog");
		loadingDialog.dismiss();
	}

}
