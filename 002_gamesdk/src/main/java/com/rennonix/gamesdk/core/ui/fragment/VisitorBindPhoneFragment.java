/*
 * Binds a phone number to a visitor account through an SMS code. The user first requests a code;
 * once it is sent, a countdown disables the get-code label. Submitting then sends the phone, the
 * code and a freshly generated 13-digit password. On success the in-memory AuthModel becomes a
 * non-visitor account with that phone. The auth, game and account histories and the game setting
 * are written, the saved free-login values are blanked and the real-name checks run before the
 * account page is shown again. Both action controls are disabled while either request runs and are
 * re-enabled in onNetworkComplete.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.api.impl.AntiAddictManager;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.core.ui.widget.dialog.FreeLoginViewControll;
import com.rennonix.gamesdk.model.AuthHistoryInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.model.FreeBindPhoneInfo;
import com.rennonix.gamesdk.model.GameHistoryInfo;
import com.rennonix.gamesdk.model.GameSettingInfo;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.NewStartActivityEvent;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.CountDownWrapper;
import com.rennonix.gamesdk.util.MyFaceUtil;
import com.rennonix.gamesdk.util.ToastUtils;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Acts as its own click listener; onClick tells the close icon, the confirm button and the
 * get-code label apart by view id.
 */
public class VisitorBindPhoneFragment extends NewBaseFragment implements View.OnClickListener {

    /**
     * controls
     */
    private ImageView ivClose;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvTips;
    private Button btnOk;

    /**
     * Created on the first successful code send and reused for every later one; null until then.
     */
    private CountDownWrapper countDownUtils;

    @Override
    protected void setFragmentContent(Context context, ViewGroup container) {
        View v = LayoutInflater.from(context).inflate(R.layout.tt_sdk_fragment_bind_phone, null);
        container.addView(v);

        ivClose = (ImageView) v.findViewById(R.id.iv_close);
        etPhone = (EditText) v.findViewById(R.id.et_phone);
        etCode = (EditText) v.findViewById(R.id.et_code);
        tvGetCode = (TextView) v.findViewById(R.id.tv_get_code);
        tvTips = (TextView) v.findViewById(R.id.tv_tips);
        btnOk = (Button) v.findViewById(R.id.btn_ok);

        tvGetCode.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // set tips
        String tipsDescription1 = ResourceHelper.getString(R.string.account_center_bindphone_tips1);
        String tipsDescription2 = ResourceHelper.getString(R.string.account_center_bindphone_tips2);

        String resultDescription = tipsDescription1 + tipsDescription2;
        // Only the second tip is coloured: the span runs from the end of the first string to the
        // end of the joined text. With a first tip of 4 characters and a second of 6, the span
        // covers indexes 4 to 10.
        int start = tipsDescription1.length();
        int end = resultDescription.length();

        Spannable spannable = new SpannableString(resultDescription);

        spannable.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(R.color.color_ed6225)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvTips.setText(spannable);

        // The label starts enabled, with its normal get-code text.
        setGetCodeStatus(true, ResourceHelper.getString(R.string.realname_getcode));
    }

    /**
     * Text, enabled state and colour change together, so the label looks tappable exactly when it
     * is. Does nothing before tvGetCode is bound.
     */
    private void setGetCodeStatus(boolean isEnable, String status) {
        if (tvGetCode != null) {
            tvGetCode.setText(status);
            tvGetCode.setEnabled(isEnable);

            if (isEnable) {
                tvGetCode.setTextColor(ResourceHelper.getColor(R.color.main_color));
            } else {
                tvGetCode.setTextColor(ResourceHelper.getColor(R.color.comm_gray_text_color));
            }
        }
    }

    private void setViewEnable(View view, boolean isEnable) {
        if (view != null) {
            view.setEnabled(isEnable);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            backAccountCenter();
        } else if (v.getId() == R.id.btn_ok) {
            // Both values are trimmed before the checks, so leading or trailing spaces neither
            // fail validation nor get sent.
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            if (checkBindPhoneInput(phone, code)) {
                commitBindPhone(phone, code);
            }
        } else if (v.getId() == R.id.tv_get_code) {
            String phone = etPhone.getText().toString().trim();
            if (checkPhoneInput(phone)) {
                getSmsCode(phone);
            }
        }
    }

    private void commitBindPhone(final String phone, String code) {
        // Disabled before the request, so a repeated tap cannot send a second bind while this one
        // is running.
        setViewEnable(tvGetCode, false);
        setViewEnable(btnOk, false);
        // random 13-digit password for the bound account
        SecureRandom random = new SecureRandom();
        StringBuilder passwordBuilder = new StringBuilder();
        // Each of the 13 rounds appends one digit from 0 to 9, so the result is a 13-character
        // digit string that may start with 0.
        for (int i = 0; i < 13; i++) {
            passwordBuilder.append(random.nextInt(10));
        }
        // Kept final because the success callback writes it to the account history once the bind
        // succeeds.
        final String password = passwordBuilder.toString();
        ApiFacade.getInstance().freeLoginBindPhone(phone, code, password, new TtRespListener<FreeBindPhoneInfo>() {
            @Override
            public void onNetworkComplete() {
                setViewEnable(tvGetCode, true);
                setViewEnable(btnOk, true);
            }

            @Override
            public void onNetSucc(String url, Map<String, String> params, FreeBindPhoneInfo result) {
                super.onNetSucc(url, params, result);
                ToastUtils.showMsg(ResourceHelper.getString(R.string.bind_phone_succ));
                // The AuthModel is updated first because the three history writes below read the
                // account, alias and uid from it.
                LoginInfo.getInstance().getAuthModel().setPhone(phone);
                LoginInfo.getInstance().getAuthModel().setVistor(false);
                updateAuthHistory(LoginInfo.getInstance().getAuthModel(), phone);
                updateGameHistory(LoginInfo.getInstance().getAuthModel());

                updateAccountHistory(LoginInfo.getInstance().getAuthModel(), phone, password);

                // 这里如果有游戏配置没有创建，则顺带创建一下
                completeGameSettingIfNeed();

                // save binding phone
                ApiFacade.getInstance().setPhone(result.getBindMobile());

                // The free-login token, password and last-login flag are overwritten with empty
                // strings once the account has a phone.
                PropertiesManager.getInstance().setValue(PropertiesConfig.getFreeLoginPropertiesFile(), "freelogin_token", "");
                PropertiesManager.getInstance().setValue(PropertiesConfig.getFreeLoginPropertiesFile(), "freelogin_pwd", "");
                PropertiesManager.getInstance().setValue(PropertiesConfig.getFreeLoginPropertiesFile(), "freelogin_islast", "");

                // Both flags are copied to the AuthModel; the checks below read them from the
                // result.
                LoginInfo.getInstance().getAuthModel().setIsFirstPopRealNameWin(result.getIsFirstPopRealNameWin());
                LoginInfo.getInstance().getAuthModel().setRealTimeSwitch(result.getRealTimeSwitch());

                //判断是不是实时防沉迷
                if (result.getRealTimeSwitch() == 0) {
                    // The dialog opens only if a first pop or a repeat check is requested and the
                    // account still needs real-name data. For example, first-pop 0, again-switch 1
                    // and realNeeded 1 show it; realNeeded 0 never does.
                    if ((result.getIsFirstPopRealNameWin() != 0 || result.getAgainRealNameSwitch() != 0)
                            && LoginInfo.getInstance().getAuthModel().getRealNeeded() != 0) {
                        AntiAddictManager.getInstance();
                        AntiAddictManager.sendRealNameIsFirstPop(ApiFacade.getInstance().getCurrentGameID(), ApiFacade.getInstance().getUid(), "login");
                        FreeLoginViewControll.getInstance().showRealNameDialog(LoginInfo.getInstance().getAuthModel().getRealNeeded(), null, CoreManager.popupActivity);
                    }
                } else {
                    // When the real-time switch is on, the time-limit check runs instead of the
                    // dialog.
                    AntiAddictManager.getInstance().checkLoginRealNameLimitTime();
                }
                // back, unless the page was closed while the request ran
                if (isAdded()) {
                    backAccountCenter();
                }
            }
        });
    }


    private void getSmsCode(final String phone) {
        setViewEnable(tvGetCode, false);
        setViewEnable(btnOk, false);
        // Sent with type "3". Only a successful send starts the countdown, so a failed send leaves
        // the label tappable.
        ApiFacade.getInstance().getSmsVcode(phone, "3", new TtRespListener<Object>() {
            @Override
            public void onNetworkComplete() {
                setViewEnable(tvGetCode, true);
                setViewEnable(btnOk, true);
            }

            @Override
            public void onNetSucc(String url, Map<String, String> params, Object result) {
                ToastUtils.showMsg(ResourceHelper.getString(R.string.vcode_send_success_tips));
                startDownCount();
            }
        });
    }

    /**
     * The phone rules run first, so a missing code is only reported for a phone that already
     * passes them.
     */
    private boolean checkBindPhoneInput(String phone, String code) {
        if (checkPhoneInput(phone)) {
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showMsg(ResourceHelper.getString(R.string.realname_code));
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean checkPhoneInput(String phone) {
        // Rejects an empty value or one shorter than 11 characters, then anything not starting
        // with 1; a longer value is not rejected here. "1234567890" fails the length test,
        // "23456789012" fails the prefix test and "13800000000" passes.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtils.showMsg(ResourceHelper.getString(R.string.please_input_11_phone_number));
            return false;
        }
        if (!phone.startsWith("1")) {
            ToastUtils.showMsg(ResourceHelper.getString(R.string.please_input_valid_number));
            return false;
        }

        return true;
    }

    private void backAccountCenter() {
        // Broadcasts the start-fragment event with AccountFragment's class name to have the
        // account page shown in place of this one.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.fragment", new NewStartActivityEvent.NewFragmentParam(0, getActivity(), AccountFragment.class.getName(), null));
    }

    private void startDownCount() {
        if (countDownUtils == null) {
            // The wrapper is given 60. Each update shows the remaining count followed by " S",
            // such as "59 S", with the label disabled, and the final update restores the enabled
            // get-code text.
            countDownUtils = new CountDownWrapper(60, new CountDownWrapper.OnUpdateDownCountListener() {
                @Override
                public void onUpdateDownCount(int countDown, boolean isFinished) {
                    if (isFinished) {
                        setGetCodeStatus(true, ResourceHelper.getString(R.string.realname_getcode));
                    } else {
                        setGetCodeStatus(false, countDown + " S");
                    }
                }
            });
        }

        countDownUtils.startDownCount();
    }

    /**
     * Null means no code was ever sent, so there is nothing to stop.
     */
    private void stopDownCount() {
        if (countDownUtils != null) {
            countDownUtils.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the countdown its onDestroy when the fragment itself is destroyed.
        stopDownCount();
    }

    /**
     * Finds the record by account and creates one only if none exists. Account, alias and uid are
     * set only on a new record, while the game, time and phone fields below are overwritten either
     * way.
     */
    private void updateAuthHistory(AuthModel authModel, String phone) {
        AuthHistoryInfo authHistoryInfo = ApiFacade.getInstance().getAuthHistoryByAccount(authModel.getAccount());
        if (authHistoryInfo == null) {
            authHistoryInfo = new AuthHistoryInfo();
            authHistoryInfo.account = authModel.getAccount();
            authHistoryInfo.accountAlias = authModel.getAccountAlias();
            authHistoryInfo.uid = authModel.getUid();
        }

        // update
        authHistoryInfo.lastLoginGameId = ApiFacade.getInstance().getCurrentGameID();
        authHistoryInfo.lastLoginTTGameId = ApiFacade.getInstance().getCurrentTTGameID();
        authHistoryInfo.lastLoginGameName = ApiFacade.getInstance().getCurrentGameName();
        authHistoryInfo.lastLoginTime = System.currentTimeMillis();
        authHistoryInfo.session_create_time = System.currentTimeMillis();
        authHistoryInfo.phone = phone;

        // save
        ApiFacade.getInstance().updateAuthHistory(authHistoryInfo);
    }

    /**
     * Keyed by the current game id. An existing record keeps its game fields but gets this
     * account, a new login time and isUserLogout false.
     */
    private void updateGameHistory(AuthModel authModel) {
        int gameId = ApiFacade.getInstance().getCurrentGameID();

        GameHistoryInfo gameHistoryInfo = ApiFacade.getInstance().getGameHistoryById(gameId);
        if (gameHistoryInfo == null) {
            gameHistoryInfo = new GameHistoryInfo();
            gameHistoryInfo.gameId = gameId;
            gameHistoryInfo.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
            gameHistoryInfo.gameName = ApiFacade.getInstance().getCurrentGameName();
        }

        // update
        gameHistoryInfo.account = authModel.getAccount();
        gameHistoryInfo.accountAlias = authModel.getAccountAlias();
        gameHistoryInfo.uid = authModel.getUid();
        gameHistoryInfo.lastLoginTime = System.currentTimeMillis();
        gameHistoryInfo.isUserLogout = false;

        // save
        ApiFacade.getInstance().updateGameHistory(gameHistoryInfo);
    }


    /**
     * Builds the account-history row for insertOrUpdateAccountHistory, with account_type 0 and an
     * icon URL derived from the account.
     */
    private void updateAccountHistory(AuthModel authModel, String phone, String password) {
        ContentValues values = new ContentValues();
        values.put("account", authModel.getAccount());
        values.put("account_alias", authModel.getAccountAlias());
        values.put("uid", Long.valueOf(authModel.getUid()));
        values.put("account_type", Integer.valueOf(0));
        values.put("pwd", ByteUtils.formatPWD(password));
        values.put("phone", phone);
        values.put("icon_url", MyFaceUtil.getMyFaceUrl(authModel.getAccount()));
        ApiFacade.getInstance().insertOrUpdateAccountHistory(values);
    }

    /**
     * A missing setting is created for the current uid and game with auto-login off. An existing
     * one only has ttGameId filled in when it is zero or negative, and it is saved in both cases.
     */
    private void completeGameSettingIfNeed() {
        GameSettingInfo gameSettingInfo = ApiFacade.getInstance().getCurrentGameSetting();
        if (gameSettingInfo == null) {
            gameSettingInfo = new GameSettingInfo();
            gameSettingInfo.uid = ApiFacade.getInstance().getUid();
            gameSettingInfo.gameId = ApiFacade.getInstance().getCurrentGameID();
            gameSettingInfo.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
            gameSettingInfo.enableAutoLogin = false;
        } else if (gameSettingInfo.ttGameId <= 0) {
            gameSettingInfo.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
        }

        ApiFacade.getInstance().updateGameSetting(gameSettingInfo);
    }
}
