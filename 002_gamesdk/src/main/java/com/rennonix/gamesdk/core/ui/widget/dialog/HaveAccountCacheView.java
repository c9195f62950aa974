/*
 * Shows a quick-login dialog view for the most recent cached account and lets the user pick
 * another cached account from a drop-down. The constructor inflates the layout, shows the first
 * account-history entry, and wraps the shared DataPicker in a HistoryPickerController. The picker
 * callbacks update the shown icon and name, delete histories, and request dialog 8 once no history
 * is left. The login button reads the shown text to choose Google, Facebook or email login through
 * ApiFacade. On success each path saves the returned credentials and the login type, then
 * dismisses the dialog passed to attach.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.dialog.DialogController;
import com.rennonix.gamesdk.core.ui.widget.DataPicker;
import com.rennonix.gamesdk.model.AccountHistoryInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.outer.thirdlogin.FacebookLoginUtils;
import com.rennonix.gamesdk.outer.thirdlogin.GoogleLogin;
import com.rennonix.gamesdk.outer.util.Log;
import com.rennonix.gamesdk.outer.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HaveAccountCacheView implements IDialogView, View.OnClickListener{
    private View layout;
    private Button button_cache_login;
    private TextView textview_other_logintype;
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;
    private String TAG = "HaveAccountCacheView:";
    private Activity mActivity;
    /**
     * Cached login-type chooser dialog; its dismiss listener resets this to null so the next
     * request builds a new one.
     */
    private CommDialog fourtypesDialog;
    private LinearLayout drawableEdittext_account;
    private HistoryPickerController historyPickerController;

    private TextView dp_data_name2;
    private ImageView dp_green_dot2;

    /**
     * Builds everything eagerly, so getView only hands back the layout inflated here.
     */
    public HaveAccountCacheView(Activity activity) {
        mActivity = activity;
        initView();
    }

    private void initView() {
        // LayoutInflater 对象来调用其 inflate 方法，将 xml 转化为 view 对象
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_cache_login, null);
        textview_other_logintype = (TextView) layout.findViewById(R.id.textview_other_logintype);
        textview_other_logintype.setOnClickListener(this);

        button_cache_login = (Button) layout.findViewById(R.id.button_cache_login);
        button_cache_login.setOnClickListener(this);

        drawableEdittext_account = (LinearLayout) layout.findViewById(R.id.drawableEdittext_account);
        dp_green_dot2 = (ImageView) drawableEdittext_account.findViewById(R.id.dp_green_dot2);
        dp_data_name2 = (TextView) drawableEdittext_account.findViewById(R.id.dp_data_name2);

        // Runs before the picker is wired, so the initial name and icon come straight from
        // ApiFacade's stored history list.
        showLastLoginAccount();

        historyPickerController = new HistoryPickerController(drawableEdittext_account);
        drawableEdittext_account.setOnClickListener(this);
        historyPickerController.setDataPickListener(new DataPicker.DataPickerListener<AccountHistoryWrapper>() {
            @Override
            public void onDataSelected(DataPicker picker, int position) {
                AccountHistoryWrapper wrapper = (AccountHistoryWrapper) picker.getSelectedData();
                AccountHistoryInfo historyInfo = wrapper.data();

                // The mark decides the display. Third-party entries show a fixed localized label
                // instead of the account string, and cacheLogin recognizes them by comparing with
                // the same string resources. A mark other than these three leaves the previous
                // icon and text unchanged.
                if (historyInfo.mark.equals("Facebook")) {
                    dp_green_dot2.setImageResource(R.mipmap.facebook2);
                    dp_data_name2.setText(R.string.facebook_acount);
                } else if (historyInfo.mark.equals("Google")) {
                    dp_green_dot2.setImageResource(R.mipmap.google2);
                    dp_data_name2.setText(R.string.google_account);
                } else if (historyInfo.mark.equals("ACCOUNT")) {
                    dp_green_dot2.setImageResource(R.drawable.tt_login_accounticon);
                    dp_data_name2.setText(historyInfo.account);
                }
            }

            @Override
            public void onDataDeleted(DataPicker picker, AccountHistoryWrapper data) {
                // Removes the history from storage. If the removed account is the one on display,
                // the display falls back to the new first history, or to empty text when none
                // remain.
                ApiFacade.getInstance().deleteAccountHistory(data.data().account);
                if(data.data().account.equals(dp_data_name2.getText().toString())) {
                    showLastLoginAccount();
                }
            }

            @Override
            public void onDataItemClose(DataPicker picker, int position, AccountHistoryWrapper data) {
                // 在 picker 中删除
                picker.deleteItem(position);
                // If the picker still reports it is showing, this call dismisses it; otherwise it
                // rebuilds the drop-down from stored histories.
                historyPickerController.tryShowPicker();
                Log.d(TAG, "pack up");

                // When storage holds no more histories, this dialog is closed and dialog 8 is
                // requested from DialogController, so the quick-login screen is not left open with
                // no account.
                List<AccountHistoryInfo> allAccountHistories = ApiFacade.getInstance().getAccountHistories();
                if (allAccountHistories.isEmpty()) {
                    close();
                    DialogController.getInstance().toShowDialog(8,true);
                }
            }

            @Override
            public void onDataPickerDestroy() {

            }

            @Override
            public void onDataPickerShow(DataPicker picker) {
                // Preselects the entry whose name matches the shown text. For example, with
                // sources [a, b, c] and b shown, position 1 is selected. Blank text or no match
                // leaves the picker's selection untouched.
                String defaultAccountOrPhone = dp_data_name2.getText().toString();
                if (StringUtils.isBlank(defaultAccountOrPhone)) {
                    return;
                }
                List<AccountHistoryWrapper> sourceData = picker.getSourceData();
                int position = -1;
                for(int i = 0; i < sourceData.size(); i++) {
                    if (sourceData.get(i).dataName().equals(defaultAccountOrPhone)) {
                        position = i;
                        break;
                    }
                }
                if (position >= 0) {
                    picker.setSelectedPosition(position);
                }
            }
        });
    }

    /**
     * Treats index 0 of the history list as the last login. With an empty list only the text is
     * cleared and the icon keeps its prior image; the blank text then makes cacheLogin do nothing.
     */
    private void showLastLoginAccount() {
        Log.d(TAG, "show last login account" );
        List<AccountHistoryInfo> allAccountHistories = ApiFacade.getInstance().getAccountHistories();
        // 显示第一条账号历史，用以登陆
        if(!allAccountHistories.isEmpty()) {
            AccountHistoryInfo historyInfo = allAccountHistories.get(0);
            if (historyInfo.mark.equals("Facebook")) {
                dp_green_dot2.setImageResource(R.mipmap.facebook2);
                dp_data_name2.setText(R.string.facebook_acount);
            } else if (historyInfo.mark.equals("Google")) {
                dp_green_dot2.setImageResource(R.mipmap.google2);
                dp_data_name2.setText(R.string.google_account);
            } else if (historyInfo.mark.equals("ACCOUNT")) {
                dp_green_dot2.setImageResource(R.drawable.tt_login_accounticon);
                dp_data_name2.setText(historyInfo.account);
            }
        } else {
            dp_data_name2.setText("");
            Log.d(TAG, "ShowLastLoginAccount: dp_data_name2 :");
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Dismisses this dialog first, then opens the login-type chooser.
            case R.id.textview_other_logintype:
                close();
                showFourLogintype();
                break;
            case R.id.button_cache_login:
                Log.d(TAG, "cache login");
                cacheLogin();
                break;
            case R.id.drawableEdittext_account:
                // Toggles the history drop-down under the account row.
                historyPickerController.tryShowPicker();
                break;
            default:
                break;
        }
    }

    private void cacheLogin() {
        // The shown text is the only input. It is matched against the Google and Facebook label
        // strings first, and any other value is looked up as an account name in the stored
        // histories.
        String account = dp_data_name2.getText().toString();
        Log.d(TAG, "cache account:" + account );
        if(StringUtils.isBlank(account)) {
            Log.d(TAG,"account is empty");
        } else {

            Log.d(TAG, "string:" + CoreManager.getContext().getResources().getString(R.string.google_account));
            if (account.equals(CoreManager.getContext().getResources().getString(R.string.google_account))) {

                DialogController.getInstance().showLoadingDialog();

                Log.d(TAG, "google cache login");

                // Reads the credentials saved by an earlier Google login. loginBy3rd takes the
                // stored userId first and the third-party id second.
                String thirdId = PropertiesManager.getInstance().getValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_uid");
                String userId = PropertiesManager.getInstance().getValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_userId");
                String accessToken = PropertiesManager.getInstance().getValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_accessToken");

                Log.d(TAG, "userId:" + userId);
                ApiFacade.getInstance().loginBy3rd(userId, thirdId, accessToken, "Google", new TtRespListener<AuthModel>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, AuthModel result) {
                        super.onNetSucc(url, params, result);
                        // On success the server's uid and access token replace the stored ones,
                        // and the token file's Logintype becomes Google. The loading dialog is
                        // dismissed before close and onLoginSucc.
                        PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_userId", String.valueOf(result.getUid()));
                        PropertiesManager.getInstance().setValue(PropertiesConfig.getGooglePropertiesFile(), "3rd_accessToken", result.getAccessToken());
                        PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "Google");

                        DialogController.getInstance().dismissLoadingDialog();
                        close();
                        DialogController.getInstance().onLoginSucc();
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                        super.onNetError(url, params, errno, errmsg);
                        // Both a network error and a failure sign out of Google and report the
                        // failure. close is not called, so this dialog stays open for another
                        // attempt.
                        GoogleLogin.getInstance().signOut(mActivity);
                        DialogController.getInstance().dismissLoadingDialog();
                        DialogController.getInstance().onLoginFail();
                    }

                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        super.onFail(errorNo, errmsg);
                        GoogleLogin.getInstance().signOut(mActivity);
                        DialogController.getInstance().dismissLoadingDialog();
                        DialogController.getInstance().onLoginFail();
                    }
                });
            } else if (account.equals(CoreManager.getContext().getResources().getString(R.string.facebook_acount))) {

                DialogController.getInstance().showLoadingDialog();
                Log.d(TAG, "facebook cache login");
                String thirdId = PropertiesManager.getInstance().getValue(PropertiesConfig.getFBPropertiesFile(), "3rd_uid");
                String userId = PropertiesManager.getInstance().getValue(PropertiesConfig.getFBPropertiesFile(), "3rd_userId");
                String accessToken = PropertiesManager.getInstance().getValue(PropertiesConfig.getFBPropertiesFile(), "3rd_accessToken");
                Log.d(TAG, "userId:" + userId);
                // Mirrors the Google branch, using the Facebook properties file, the "Facebook"
                // type, and FacebookLoginUtils.logOut on failure.
                ApiFacade.getInstance().loginBy3rd(userId, thirdId, accessToken, "Facebook", new TtRespListener<AuthModel>() {
                    @Override
                    public void onNetSucc(String url, Map<String, String> params, AuthModel result) {
                        super.onNetSucc(url, params, result);
                        PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_userId", String.valueOf(result.getUid()));
                        PropertiesManager.getInstance().setValue(PropertiesConfig.getFBPropertiesFile(), "3rd_accessToken", result.getAccessToken());
                        PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "Facebook");

                        DialogController.getInstance().dismissLoadingDialog();
                        close();
                        DialogController.getInstance().onLoginSucc();
                    }

                    @Override
                    public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                        super.onNetError(url, params, errno, errmsg);
                        FacebookLoginUtils.logOut();
                        DialogController.getInstance().dismissLoadingDialog();
                        DialogController.getInstance().onLoginFail();
                    }

                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        super.onFail(errorNo, errmsg);
                        FacebookLoginUtils.logOut();
                        DialogController.getInstance().dismissLoadingDialog();
                        DialogController.getInstance().onLoginFail();
                    }
                });
            } else {
                // An account not found in the histories, or one whose mark is not ACCOUNT, ends
                // here with no loading dialog and no login callback.
                AccountHistoryInfo info = ApiFacade.getInstance().getAccountHistoryByAccount(account);
                if (info == null) {
                    return;
                }
                if (info.mark.equals("ACCOUNT")) {
                    // Email login uses the password stored with the history entry.
                    String password = info.password;
                    DialogController.getInstance().showLoadingDialog();
                    ApiFacade.getInstance().loginByEmail(account, password, new TtRespListener<AuthModel>() {
                        @Override
                        public void onNetSucc(String url, Map<String, String> params, AuthModel result) {
                            super.onNetSucc(url, params, result);
                            Log.d(TAG, "result:" + result.toString());
                            // Saves the account and password returned by the server in the TT
                            // properties file, rather than the values that were sent.
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "account", result.getAccount());
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getTTPropertiesFile(), "password", result.getPassword());
                            PropertiesManager.getInstance().setValue(PropertiesConfig.getTokenPropertiesFile(), "Logintype", "ACCOUNT");
                            DialogController.getInstance().dismissLoadingDialog();
                            close();
                            DialogController.getInstance().onLoginSucc();
                        }

                        @Override
                        public void onNetError(String url, Map<String, String> params, String errno, String errmsg) {
                            super.onNetError(url, params, errno, errmsg);
                            DialogController.getInstance().dismissLoadingDialog();
                            DialogController.getInstance().onLoginFail();
                        }

                        @Override
                        public void onFail(int errorNo, String errmsg) {
                            super.onFail(errorNo, errmsg);
                            DialogController.getInstance().dismissLoadingDialog();
                            DialogController.getInstance().onLoginFail();
                        }
                    });
                }
            }
        }
    }

    private void showFourLogintype() {
        // A new Builder and view setup run on every call, but create is used only when no chooser
        // exists, so a chooser that is still open is simply shown again.
        CommDialog.Builder builder = new CommDialog.Builder(mActivity);
        LoginOrRegisterView view = LoginOrRegisterView.getInstance(mActivity).get_instance();
        view.showBackIcon();
        builder.setView(view);

        if (fourtypesDialog == null) {
            Log.d(TAG, "fourtypesDialog create");
            fourtypesDialog = builder.create();
            fourtypesDialog.setCancelable(true);
            fourtypesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Dropping the reference makes the next call build a new dialog instead of
                    // reusing a dismissed one.
                    fourtypesDialog = null;
                    Log.d(TAG, "fourtypesDialog dismiss");
                }
            });
        }
        fourtypesDialog.show();
        Log.d(TAG, "fourtypesDialog show");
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
            dialog.dismiss();
        }
    }

    /**
     * Adapts a history entry to the picker. Both the display name and the key are the account
     * string, so entries with the same account share a key.
     */
    private static class AccountHistoryWrapper implements DataPicker.IDataWrapper {
        private AccountHistoryInfo orgInfo;
        public AccountHistoryWrapper(@NonNull AccountHistoryInfo orgInfo) {
            this.orgInfo = orgInfo;
        }

        @Override
        public String dataName() {
            return orgInfo.account;
        }

        @Override
        public String key() {
            return orgInfo.account;
        }

        @Override
        public AccountHistoryInfo data() {
            return this.orgInfo;
        }
    }

    /**
     * An inner class, so it reads the outer TAG and drawableEdittext_account. It holds the shared
     * DataPicker and the listener to attach each time the drop-down is shown.
     */
    class HistoryPickerController {
        View anchor = null;
        DataPicker picker = null;
        DataPicker.DataPickerListener<AccountHistoryWrapper> listener = null;

        public HistoryPickerController(View anchorView) {
            this.anchor = anchorView;
            this.picker = DataPicker.getInstance();
        }

        /**
         * Dismisses the picker, detaches the listener and drops the reference; tryShowPicker
         * fetches the singleton again next time.
         */
        public void tryDismissPicker() {
            Log.d(TAG, "dismiss picker");
            if (picker != null) {
                picker.dismiss();
                picker.setDataPickerListener(null);
                picker = null;
            }
        }

        /**
         * Acts as a toggle: it dismisses when the picker is showing, and otherwise lists the
         * histories.
         */
        public void tryShowPicker() {
            if (picker == null){
                Log.d(TAG, "new picker()");
                picker = DataPicker.getInstance();
            }

            if (picker.showingState()) {
                tryDismissPicker();
            } else {
                tryListAccountHistories();
            }
        }

        private void tryListAccountHistories() {
            // Builds new wrappers from ApiFacade on each show, so the list reflects current
            // storage. An empty history shows nothing.
            List<AccountHistoryInfo> allGameAuthHistories = ApiFacade.getInstance().getAccountHistories();
            Log.d(TAG, "tryListAccountHistories2: "+ allGameAuthHistories.size());
            for(int i=0; i<allGameAuthHistories.size();i++) {
                Log.d(TAG,"allGameAuthHistories+("+ i + "):" + String.valueOf(allGameAuthHistories.get(i)));
            }
            if (!allGameAuthHistories.isEmpty()) {
                showNewDataPicker(toAccountHistoryWrapper(allGameAuthHistories));
            }
        }

        private void showNewDataPicker(List<AccountHistoryWrapper> data) {
            picker.setDataSource(data);
            // The listener is set again on every show because tryDismissPicker clears it from the
            // shared picker.
            picker.setDataPickerListener(listener);
            picker.showAsDropDown(drawableEdittext_account, 0, 0);
        }

        private List<AccountHistoryWrapper> toAccountHistoryWrapper(@NonNull List<AccountHistoryInfo> authHistories){
            List<AccountHistoryWrapper> wrapperList = new ArrayList<>(authHistories.size());
            for (AccountHistoryInfo info : authHistories) {
                wrapperList.add(new AccountHistoryWrapper(info));
            }

            return wrapperList;
        }

        /**
         * Must be set before the first tryShowPicker; the constructor sets it right after creating
         * the controller.
         */
        public void setDataPickListener(DataPicker.DataPickerListener<AccountHistoryWrapper> listen) {
            listener = listen;
        }

    }
}
