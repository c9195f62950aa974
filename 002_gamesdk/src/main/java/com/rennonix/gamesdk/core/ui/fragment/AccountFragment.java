/*
 * Builds and refreshes the account screen, a fragment that shows the avatar, nickname, account
 * alias, phone binding, real-name status, voucher count, recharge-gift entry and version label.
 * setFragmentContent inflates the layout and keeps the row views in fields, and the refresh
 * methods later write to those fields. onResume and onHiddenChanged, when the fragment is shown,
 * both rerun the same four refreshes: message count, phone binding, recharge lottery and real-name
 * label. Taps go through onClick, which mostly broadcasts start-activity events naming another
 * fragment class, and otherwise shows dialogs. The two network refreshes also update flags in
 * ApiFacade and broadcast a red-point event so other views can recompute their markers.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.impl.StatisticsManager;
import com.rennonix.gamesdk.core.base.http.RequestManager;
import com.rennonix.gamesdk.core.base.http.utils.HttpUtils;
import com.rennonix.gamesdk.core.base.http.volley.TtRequest;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.base.http.volley.view.HttpImageView;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.events.NotificationRedpointEvent;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.common.CommonTitlePrimaryFragment;
import com.rennonix.gamesdk.core.ui.widget.AccountLayout;
import com.rennonix.gamesdk.core.ui.widget.dialog.AlertDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.CommDialog;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.core.ui.widget.dialog.RealNameView;
import com.rennonix.gamesdk.core.ui.widget.dialog.VipDialogView;
import com.rennonix.gamesdk.model.AccountMsgCount;
import com.rennonix.gamesdk.model.LotteryPermissionInfo;
import com.rennonix.gamesdk.model.NativeTitleBarUpdateInfo;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.StorageConfig;
import com.rennonix.gamesdk.outer.util.StringUtils;
import com.rennonix.gamesdk.util.AssetsFileUtils;
import com.rennonix.gamesdk.util.GoToTTUtil;
import com.rennonix.gamesdk.util.MyFaceUtil;
import com.rennonix.gamesdk.util.PhoneUtils;
import com.rennonix.gamesdk.util.VersionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 账户
 * @className AccountFragment
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "TTSDK:" + AccountFragment.class.getSimpleName();
	private AccountLayout al_bindphone;
	private AccountLayout al_cash;
	private AccountLayout al_getgift;
	private AccountLayout al_realname;
	private LinearLayout line_getgift;
	/**
	 * Set only by getBindPhone and read by onClick, so the bind row opens the unbind or the bind
	 * screen according to the last refresh.
	 */
	private boolean isBind;
	
	/**
	 * Created lazily on the first change-account tap and reused for later taps, so the listener
	 * and texts are set up only once.
	 */
	private CommDialog alertDialog;
	private static final String DIR_UNBIND_ERROR_INFO = "unbind_error_info";
    /**
     * Both assigned in setFragmentContent and read by checkUnbindError, which keeps per-account
     * records in this properties file.
     */
    PropertiesManager unbindErrorInfo;
    File unbindErrorInfo_file;

	@Override
	public NativeTitleBarUpdateInfo getTitleBarConfig() {
		NativeTitleBarUpdateInfo info = new NativeTitleBarUpdateInfo();
		info.showRefreshButton = false;
		return info;
	}
	
	@Override
	protected void setFragmentContent(Context context, ViewGroup parent, Fragment titleBarFragment) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent and then added by hand, so the root view's layout params come
		// from addView rather than from the XML root.
		View rootView = inflater.inflate(R.layout.tt_sdk_fragment_account, null);
        parent.addView(rootView);
        rootView.findViewById(R.id.ll_resetpass).setOnClickListener(this);
        rootView.findViewById(R.id.ll_safecenter).setOnClickListener(this);
        al_bindphone = (AccountLayout) rootView.findViewById(R.id.ll_bindphone);
        al_bindphone.setOnClickListener(this);
        al_cash = (AccountLayout) rootView.findViewById(R.id.ll_cash);
        al_cash.setOnClickListener(this);
        line_getgift = (LinearLayout) rootView.findViewById(R.id.line_getgift);
        al_getgift = (AccountLayout) rootView.findViewById(R.id.ll_getgift);
        al_getgift.setOnClickListener(this);
        al_realname = (AccountLayout) rootView.findViewById(R.id.realname_enter);
        al_realname.setOnClickListener(this);
        // Only the exact string "true" counts as verified; flushRealName repeats this check so the
        // label can be updated after the dialog closes.
        if (LoginInfo.getInstance().getAuthModel().getRealVerified().equals("true")) {
            al_realname.setRightText("已认证");
            al_realname.setRightTextColor(getResources().getColor(R.color.dk_color_61B11F));
        } else {
            al_realname.setRightText("未认证");
            al_realname.setRightTextColor(getResources().getColor(R.color.dk_color_e40112));
        }
        // Uses the flag cached from an earlier lottery response; refreshRechargeLottery, run from
        // onResume, sets this visibility again once the server replies.
        if(ApiFacade.getInstance().isRechargeLottery()){
        	line_getgift.setVisibility(View.VISIBLE);
        	al_getgift.setVisibility(View.VISIBLE);
        }else{
        	line_getgift.setVisibility(View.GONE);
        	al_getgift.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.ll_rechargerecord).setOnClickListener(this);
		CheckBox autoLoginBox = (CheckBox) rootView.findViewById(R.id.auto_login);
		HttpImageView iv_headpic = (HttpImageView) rootView.findViewById(R.id.headpic);
		TextView tv_ttgameer = (TextView) rootView.findViewById(R.id.ttgameer);
		TextView tv_changeaccount = (TextView) rootView.findViewById(R.id.tt_changeaccount);
		TextView tv_account = (TextView) rootView.findViewById(R.id.tt_username);
		// 设置默认图片
		iv_headpic.setDefaultImageResId(R.drawable.default_0);

		// 构造图片url地址
        String url = MyFaceUtil.getMyFaceUrl();
		// The default resource set just above shows until the shared image loader fetches the URL
		// from MyFaceUtil.
		iv_headpic.setImageUrl(url, RequestManager.getInstance(getActivity())
				.getImageLoader());
		iv_headpic.setRoundConner(getResources().getDimensionPixelSize(
				R.dimen.avatar_conner));
		
		tv_ttgameer.setText(ApiFacade.getInstance().getNickName());
		tv_account.setText(ApiFacade.getInstance().getAccountAlias());
		
		// The comparison is case-sensitive, so only the config value "True" shows the underlined
		// change-account link and wires its click; anything else, including null, hides it.
		if("True".equals(AssetsFileUtils.parseChangeAccount4Config(context))){
			tv_changeaccount.setVisibility(View.VISIBLE);
			tv_changeaccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_changeaccount.getPaint().setAntiAlias(true);
			tv_changeaccount.setOnClickListener(this);
		}else {
			tv_changeaccount.setVisibility(View.GONE);
		}

		this.al_cash.setRightTextColor(getResources().getColor(R.color.dk_color_5e5e5e));
		
		// The checked state is set before the listener is attached, so showing the stored value
		// does not write it back through enableCurrentGameAutoLogin.
		autoLoginBox.setChecked(ApiFacade.getInstance().isCurrentGameEnableAutoLogin());
		autoLoginBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ApiFacade.getInstance().enableCurrentGameAutoLogin(isChecked);
			}
		});

		TextView customerTV = (TextView) rootView.findViewById(R.id.autologin_phone_tip);
		// Both values are inserted with %s, so a null phone or QQ appears as the text "null".
		String customerStr = String.format("客服电话：%s 客服QQ：%s", LoginInfo
				.getInstance().getPhoneNum(), LoginInfo.getInstance()
				.getQq());
		customerTV.setText(customerStr);
		
		// The folder is created first so that the properties file looked up inside it has a
		// directory to live in.
		File unbindErrorInfo_folder = new File(StorageConfig.getPublicDirPath()
                + File.separator + DIR_UNBIND_ERROR_INFO);    
        if (!unbindErrorInfo_folder.exists()) {
            unbindErrorInfo_folder.mkdirs();
        }
        unbindErrorInfo_file = PropertiesConfig.getPropertiesFileByName(
                StorageConfig.getPublicDirPath() + File.separator
                        + DIR_UNBIND_ERROR_INFO, "error_time.properties");
        unbindErrorInfo = PropertiesManager.getInstance();

        TextView ver_tw = (TextView) rootView.findViewById(R.id.ver);
        String sdk_version = VersionUtil.getSdkVersion();
        String core_version = VersionUtil.getCoreVersion();
		// Puts a dot between each run of three digits, e.g. sdk version "210" becomes "2.1.0" and
		// the label reads "Ver.2.1.0-" followed by the core version.
		sdk_version = sdk_version.replaceAll("(\\d)(\\d)(\\d)", "$1.$2.$3");
		ver_tw.setText(String.format("Ver.%s-%s", sdk_version, core_version));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getMsgCount();
		getBindPhone();
		refreshRechargeLottery();
		flushRealName();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
    		getMsgCount();
    		getBindPhone();
    		refreshRechargeLottery();
    		flushRealName();
        }
    }
	/**
	 * Asks the server which lotteries the current user has and uses the reply to set the login and
	 * recharge lottery flags, the login red point and the gift row's visibility.
	 */
	public void refreshRechargeLottery(){
		// A TreeMap keeps the query parameters sorted by key when buildUrl turns them into the
		// URL.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("game_id", "" + ApiFacade.getInstance().getCurrentGameID());
		params.put("user_id", "" + ApiFacade.getInstance().getUid());
        params.put("deviceId", PhoneUtils.getDeviceId(CoreManager.getContext()));
        params.put("is_tt_installed", GoToTTUtil.isInstallTT(CoreManager.getContext())?"1":"0");
        params.put("from_sdk", "1");
		String url = HttpUtils.replaceURL(HttpUtils.buildUrl("https://api.lottery.example/act/gamelotto/user_lottos", params));
		final TtRequest<LotteryPermissionInfo> request = new TtRequest<LotteryPermissionInfo>(url,
				LotteryPermissionInfo.class,
				new TtRespListener<LotteryPermissionInfo>() {
					@Override
					public void onNetSucc(
							String url,
							Map<String, String> params,
							LotteryPermissionInfo result) {
						super.onNetSucc(url, params, result);
						// All three flags are reset before the scan, so each ends true only if
						// some entry in this response qualifies, and stale values from earlier
						// replies are dropped.
						ApiFacade.getInstance().setLoginLottery(false);
						ApiFacade.getInstance().setRechargeLottery(false);
						ApiFacade.getInstance().setRedPointLoginLotto(false);
						List<LotteryPermissionInfo.lottosInfo> list = result.getAvailable_lottos();
						for(int i=0;i<list.size();i++){
							// An active login lottery sets the login flag even with zero draws
							// left; the red point below also needs a count above zero.
							if(list.get(i).is_active()&&list.get(i).getLottery_type().equals("login_lotto")){
								ApiFacade.getInstance().setLoginLottery(true);
							}
							if(list.get(i).is_active()&&list.get(i).getLottery_counts()>0){
								if(list.get(i).getLottery_type().equals("recharge_lotto")){
									ApiFacade.getInstance().setRechargeLottery(true);
					                // A marker file in the public directory is created the first
					                // time an active recharge lottery with draws is seen; a
					                // failure to create it is only logged.
					                File file = new File(StorageConfig.getPublicDirPath()
					                        + File.separator + "tt_lottery.txt");
					                if (!file.exists()) {
						                try {
											file.createNewFile();
										} catch (Exception e) {
											Log.e(TAG, "create lottery file error: " + e);
										}
					                }
								}else if(list.get(i).getLottery_type().equals("login_lotto")){
					                ApiFacade.getInstance().setRedPointLoginLotto(true);
								}
							}
						}
						// Broadcast after the flags are final, so listeners that redraw red points
						// read the updated values.
						EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.events.type.notificationredpoint", new NotificationRedpointEvent.NotificationRedpointEventParam());
						if(ApiFacade.getInstance().isRechargeLottery()){
				        	line_getgift.setVisibility(View.VISIBLE);
				        	al_getgift.setVisibility(View.VISIBLE);
				        	// The static counter is incremented before use, so each counted event
				        	// gets a new key string.
				        	StatisticsManager.KEYOFEVENT++;
				        	Log.d(TAG, "Statistic in Notice: " + StatisticsManager.KEYOFEVENT + " value: " + System.currentTimeMillis() + "$t17$2$0$1005 true");
					        ApiFacade.getInstance().countEvent("" + StatisticsManager.KEYOFEVENT, System.currentTimeMillis() + "$t17$2$0$1005", true);
				        }else{
				        	line_getgift.setVisibility(View.GONE);
				        	al_getgift.setVisibility(View.GONE);
				        }
					}
					@Override
					public void onNetError(String url,
							Map<String, String> params, String errno,
							String errmsg) {
						// Network and request failures are only logged, leaving the gift row and
						// the ApiFacade flags as they were.
						Log.d(TAG, "url: " + url + " params: " + params + " errno: " + errno + " errmsg: " + errmsg);
					}

					@Override
					public void onFail(int errorNo, String errmsg) {
						Log.d(TAG, "errorNo: " + errorNo + " errmsg: " + errmsg);
					}

				});
		RequestManager.getInstance(CoreManager.getContext()).addRequest(request, null);
	}
	
	/**
	 * Updates the phone row and isBind from the phone number cached in ApiFacade, with no network
	 * call.
	 */
	private void getBindPhone() {
		String phone = ApiFacade.getInstance().getPhone();
		if(TextUtils.isEmpty(phone)){
			isBind = false;
			al_bindphone.setRightTextColor(getResources().getColor(R.color.dk_color_ff6c58));
			al_bindphone.setRightText(R.string.none_bind);
		}else{
			isBind = true;
			String regular = "(\\d{3})\\d{4}(\\d{4})";
			// Masks the middle four of an 11-digit run, e.g. "12345678901" becomes "123****8901";
			// a value without such a run is shown unchanged.
			String secretPhone = phone.replaceAll(regular, "$1****$2");
			al_bindphone.setRightTextColor(getResources().getColor(R.color.dk_color_acacac));
			al_bindphone.setRightText(secretPhone);
		}
	}
	
	/**
	 * Fetches the voucher message count, tagged with this fragment's volley tag; a null result
	 * changes nothing and sends no broadcast.
	 */
	private void getMsgCount(){
		ApiFacade.getInstance().getVoucherMsgCount(getVolleyTag(), new TtRespListener<AccountMsgCount>() {
			@Override
			public void onNetSucc(String url, Map params,
					AccountMsgCount result) {
				if (result != null) {					
					int msgCount = StringUtils.valueOf(result.getCount());
					// A positive count shows the formatted text and red point and stores the raw
					// count string, while zero or less clears both and stores an empty string.
					if(msgCount > 0){
						al_cash.setRightText(String.format(getString(R.string.account_cash_msg), msgCount));
						al_cash.setRedPointVisibility(View.VISIBLE);
						ApiFacade.getInstance().setAccountMsg(result.getCount());
					}else{
						al_cash.setRightText("");
						al_cash.setRedPointVisibility(View.INVISIBLE);
						ApiFacade.getInstance().setAccountMsg("");
					}
					EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.events.type.notificationredpoint", new NotificationRedpointEvent.NotificationRedpointEventParam());
				}
			}
		});
	}

	@Override
	protected Fragment getTitleBarFragment() {
		return CommonTitlePrimaryFragment.newInstance(getString(R.string.account));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tt_changeaccount:
			if(alertDialog == null){
				CommDialog.Builder builder = new CommDialog.Builder(getActivity());
				AlertDialogView view = new AlertDialogView(getActivity());
				builder.setView(view);
				view.setTitleTip(R.string.str_change_account_tile);
				view.setMessageTip(R.string.str_change_account_msg);
				view.setEnsureText(R.string.str_change_account_btn);
				builder.setLisenter(new OnDialogClickLisenter(){
					@Override
					public void onCancel() {

					}

					@Override
					public void onEnsure() {
						// Logout is broadcast first, then the VIP dialog is torn down, then the
						// host activity finishes, so nothing in the VIP dialog outlives the
						// session.
						EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.type.logout", null);
						VipDialogView.getInstance(getActivity()).destoryDialog();
						getActivity().finish();
					}
				});
				alertDialog = builder.create();
			}
			alertDialog.show();
			break;
		case R.id.ll_resetpass:
			EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity", new StartActivityEvent.FragmentParam(0, getActivity(), ResetPasswdFragment2.class.getName(), null));
			break;
		case R.id.ll_bindphone:
            // The choice depends on isBind from the last getBindPhone, which runs on each resume
            // and each time the fragment is shown.
            if(isBind){
            	EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity", new StartActivityEvent.FragmentParam(0, getActivity(), UnbindPhoneFragment.class.getName(), null));
            }else{
            	EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity", new StartActivityEvent.FragmentParam(0, getActivity(), VisitorBindPhoneFragment.class.getName(), null));
            }
			break;
		case R.id.ll_cash:
			EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity", new StartActivityEvent.FragmentParam(0, getActivity(), VoucherFragment.class.getName(), null));
			break;
		case R.id.ll_rechargerecord:
			EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity", new StartActivityEvent.FragmentParam(0, getActivity(), RechargeRecordFragment.class.getName(), null));
			break;
        case R.id.ll_safecenter:
            EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity", new StartActivityEvent.FragmentParam(0, getActivity(), FindPasswordFragment.class.getName(), null));
            break;
        case R.id.realname_enter:
        	// A verified user gets the dialog in mode 0, filled with the stored name, phone and ID
        	// number; an unverified user gets mode 1 with no data.
        	if(LoginInfo.getInstance().getAuthModel().getRealVerified().equals("true")){
        		CommDialog.Builder builder = new CommDialog.Builder(getActivity());
                RealNameView realNameView = new RealNameView(CoreManager.getContext(), 0, getActivity());
                Map<String, String> params = new TreeMap<>();
                params.put("name", LoginInfo.getInstance().getAuthModel().getRealName());
                params.put("phone", LoginInfo.getInstance().getAuthModel().getRealMobile());
                params.put("identity", LoginInfo.getInstance().getAuthModel().getRealCardNo());
                realNameView.setData(params);
                builder.setFullScreen(true);
                builder.setView(realNameView);
                CommDialog RealNameDialog = builder.create();
                RealNameDialog.show();
        	}else{
                CommDialog.Builder builder = new CommDialog.Builder(getActivity());
                RealNameView realNameView = new RealNameView(CoreManager.getContext(), 1, getActivity());
                builder.setFullScreen(true);
                builder.setView(realNameView);
                CommDialog RealNameDialog = builder.create();
                // Refreshing the label on dismiss lets a verification completed inside the dialog
                // show right away, without waiting for the next resume.
                RealNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        flushRealName();
                    }
                });
                RealNameDialog.show();
        	}
            break;
        case R.id.ll_getgift:
        	// The download origin "recharge" is recorded before the jump so the following download
        	// is attributed to this entry.
        	com.rennonix.gamesdk.core.storage.StorageConfig.fillDownloadTTOrigin("recharge");
        	GoToTTUtil.gotoTT("recharge");
        	// Uses its own static counter, separate from the event counter used in
        	// refreshRechargeLottery.
        	StatisticsManager.KEYOFBUTTON++;
            ApiFacade.getInstance().countButton("" + StatisticsManager.KEYOFBUTTON, System.currentTimeMillis() + "$t17$2$1$1005");
            break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true if the current account has a record in the unbind properties file whose begin
	 * time is at most 24 hours (86,400,000 ms) before now.
	 */
	private boolean checkUnbindError(){
        Calendar calendar = Calendar.getInstance();
        try
        {
            Date calendarDate = calendar.getTime();
            // Formatting the time and parsing it back with the same pattern drops the
            // milliseconds, so the comparison works in whole seconds.
            CharSequence cs_now = DateFormat.format("yyyy-MM-dd kk:mm:ss", calendarDate);

            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd kk:mm:ss");
            Date date_now = format.parse(cs_now.toString());           
                       
            String key_begintime = "begintime";
            String key_account = "account";
            // Reads account0, account1 and so on until a key returns an empty string; only the
            // first entry for the current account is checked.
            for(int count = 0; ; count++)
            {
                String error_account = unbindErrorInfo.getValue(unbindErrorInfo_file, key_account + count);
                if(error_account.equals(""))
                    break;
                if(error_account.equals(ApiFacade.getInstance().getAccount()))
                {
                    // Begin times are stored as epoch milliseconds; if the value cannot be parsed,
                    // the catch below returns false.
                    Long begin_time = Long.parseLong(unbindErrorInfo.getValue(unbindErrorInfo_file, key_begintime + count));
                    if(date_now.getTime() - begin_time <= 24 * 60 * 60 * 1000)
                    {
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
            }                               
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
	}
	
    /**
     * Sets the same label and colour as setFragmentContent from the current LoginInfo; it is
     * called on resume, when the fragment is shown, and after the real-name dialog closes.
     */
    private void flushRealName(){
        if (LoginInfo.getInstance().getAuthModel().getRealVerified().equals("true")) {
            al_realname.setRightText("已认证");
            al_realname.setRightTextColor(getResources().getColor(R.color.dk_color_61B11F));
        } else {
            al_realname.setRightText("未认证");
            al_realname.setRightTextColor(getResources().getColor(R.color.dk_color_e40112));
        }
    }
}
