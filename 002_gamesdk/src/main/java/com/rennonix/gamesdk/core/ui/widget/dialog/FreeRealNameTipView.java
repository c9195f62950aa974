/*
 * Builds the phone-binding and real-name form shown inside a dialog, with five text fields, a
 * code-request control, a submit button and two close controls. Text watchers keep the submit
 * button enabled only while all five fields are non-empty, and the phone watcher also restyles the
 * code control. A successful code request starts a once-per-second countdown on a main-thread
 * handler that locks the phone field and code control until it reaches zero. A successful
 * submission writes the returned phone into auth, game and account history, fills in game
 * settings, and copies the verification fields into the logged-in auth model. It then sets the
 * success flag, blanks three free-login properties and closes. The dialog must be supplied through
 * attach before close can dismiss it.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.model.AccountHistoryInfo;
import com.rennonix.gamesdk.model.AuthHistoryInfo;
import com.rennonix.gamesdk.model.AuthModel;
import com.rennonix.gamesdk.model.GameHistoryInfo;
import com.rennonix.gamesdk.model.GameSettingInfo;
import com.rennonix.gamesdk.model.RealNameInfo;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.ByteUtils;
import com.rennonix.gamesdk.util.MyFaceUtil;

import java.util.Date;
import java.util.Map;

/**
 * 实名认证弹框
 *
 */
public class FreeRealNameTipView implements IDialogView, View.OnClickListener {

    private View layout;
    private OnDialogClickLisenter lisenter;
    private Dialog dialog;

    private EditText input_num_ET;
    private EditText input_code_ET;
    private EditText get_code_ET;
    private EditText input_pwd_ET;
    private EditText input_name_ET;
    private EditText input_ID_ET;
    private Button submit_btn;
    private ImageView close_icon;
    private TextView hold_Tv;

    /**
     * Becomes true after the first successful code request and stays true; the phone watcher uses
     * it to choose between the re-request label and the first-request label.
     */
    private boolean isGetVcode;
    /**
     * Empty until the submit succeeds, then set from the response's bound mobile before the
     * history writers read it.
     */
    private String phone = "";
    /**
     * Seconds left on the countdown; the runnable shows the value and then decrements it, and
     * resets it to 60 at zero so the next request starts fresh.
     */
    private int count = 60;
    /**
     * Guards the runnable: while false a queued tick does nothing. The success callback sets it
     * after posting, which works because the post is queued rather than run inline.
     */
    private boolean TimerIsRunning;
    /**
     * Set only in the submit success callback and read through isSucc(), so a caller can learn the
     * outcome after the dialog is dismissed.
     */
    private boolean isSucc;

    /**
     * Bound to the main looper so every countdown tick touches the views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One countdown tick. Trace from a fresh request: the first run shows 60S and leaves 59, and
     * each later run shows one less. The run that shows 1S leaves 0, and the run one second later
     * takes the zero branch. The controls therefore unlock about 60 seconds after the request.
     */
    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            if (TimerIsRunning) {
                // At zero the count is reset and the flag cleared, which ends the chain because no
                // further post is made, and both controls are re-enabled.
                if (count == 0) {
                    count = 60;
                    TimerIsRunning = false;
                    input_num_ET.setEnabled(true);
                    get_code_ET.setEnabled(true);
                    get_code_ET.setText("重新获取");
                    get_code_ET.setTextColor(ResourceHelper.getColor(R.color.white));
                    get_code_ET.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode_enable);
                } else {
                    input_num_ET.setEnabled(false);
                    get_code_ET.setEnabled(false);
                    get_code_ET.setText(String.format("重新获取%dS", count));
                    get_code_ET.setTextColor(ResourceHelper.getColor(R.color.white));
                    get_code_ET.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode_enable);
                    count--;
                    // Reschedules itself every 1000 ms; close() removes any pending tick so the
                    // chain stops once the dialog is dismissed.
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    public boolean isSucc() {
        return isSucc;
    }

    public FreeRealNameTipView() {
        // Inflated with no parent from the CoreManager context; every id looked up below must
        // exist in this layout or the casts and listener calls fail.
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_free_login_realname, null);
        input_num_ET = (EditText) layout.findViewById(R.id.free_rn_input_phone);
        get_code_ET = (EditText) layout.findViewById(R.id.free_rn_vcode_get);
        input_code_ET = (EditText) layout.findViewById(R.id.free_rn_input_vcode);
        input_pwd_ET = (EditText) layout.findViewById(R.id.free_rn_input_pwd);
        input_name_ET = (EditText) layout.findViewById(R.id.free_rn_input_name);
        input_ID_ET = (EditText) layout.findViewById(R.id.free_rn_input_id);
        submit_btn = (Button) layout.findViewById(R.id.btn_free_rn_submit);
        close_icon = (ImageView) layout.findViewById(R.id.close_free_real_name);
        hold_Tv = (TextView) layout.findViewById(R.id.hold_bind);

        // The code control is an EditText used as a clickable button; this class handles its click
        // along with submit and the two close controls.
        get_code_ET.setOnClickListener(this);
        close_icon.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        hold_Tv.setOnClickListener(this);

        // Submit starts disabled; only the watchers below turn it on once every field has text.
        submit_btn.setEnabled(false);
        isGetVcode = false;
        TimerIsRunning = false;
        isSucc = false;

        // Only text, color and background of the code control change here. Its enabled state is
        // left to the countdown, so emptying the number greys it out without disabling it.
        input_num_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (input_num_ET.length() != 0) {
                    if (isGetVcode) {
                        get_code_ET.setText("重新获取");
                        get_code_ET.setTextColor(ResourceHelper.getColor(R.color.white));
                        get_code_ET.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode_enable);
                    } else {
                        get_code_ET.setText("获取验证码");
                        get_code_ET.setTextColor(ResourceHelper.getColor(R.color.white));
                        get_code_ET.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode_enable);
                    }
                } else {
                    get_code_ET.setText("获取验证码");
                    get_code_ET.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
                    get_code_ET.setBackgroundResource(R.drawable.tt_sdk_free_get_vcode);
                }
                // The same five-field check is repeated in every watcher, so adding or removing a
                // required field means changing all five copies.
                if (input_num_ET.length() != 0 &&
                        input_code_ET.length() != 0 &&
                        input_pwd_ET.length() != 0 &&
                        input_name_ET.length() != 0 &&
                        input_ID_ET.length() != 0) {
                    submit_btn.setEnabled(true);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.white));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_shape_dialog_btn);
                } else {
                    submit_btn.setEnabled(false);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_free_submit_btn);
                }
            }
        });
        // The remaining watchers only recompute the submit state after their own field changes.
        input_code_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (input_num_ET.length() != 0 &&
                        input_code_ET.length() != 0 &&
                        input_pwd_ET.length() != 0 &&
                        input_name_ET.length() != 0 &&
                        input_ID_ET.length() != 0) {
                    submit_btn.setEnabled(true);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.white));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_shape_dialog_btn);
                } else {
                    submit_btn.setEnabled(false);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_free_submit_btn);
                }
            }
        });
        input_pwd_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (input_num_ET.length() != 0 &&
                        input_code_ET.length() != 0 &&
                        input_pwd_ET.length() != 0 &&
                        input_name_ET.length() != 0 &&
                        input_ID_ET.length() != 0) {
                    submit_btn.setEnabled(true);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.white));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_shape_dialog_btn);
                } else {
                    submit_btn.setEnabled(false);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_free_submit_btn);
                }
            }
        });
        input_ID_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (input_num_ET.length() != 0 &&
                        input_code_ET.length() != 0 &&
                        input_pwd_ET.length() != 0 &&
                        input_name_ET.length() != 0 &&
                        input_ID_ET.length() != 0) {
                    submit_btn.setEnabled(true);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.white));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_shape_dialog_btn);
                } else {
                    submit_btn.setEnabled(false);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_free_submit_btn);
                }
            }
        });
        input_name_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (input_num_ET.length() != 0 &&
                        input_code_ET.length() != 0 &&
                        input_pwd_ET.length() != 0 &&
                        input_name_ET.length() != 0 &&
                        input_ID_ET.length() != 0) {
                    submit_btn.setEnabled(true);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.white));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_shape_dialog_btn);
                } else {
                    submit_btn.setEnabled(false);
                    submit_btn.setTextColor(ResourceHelper.getColor(R.color.color_8A919B));
                    submit_btn.setBackgroundResource(R.drawable.tt_sdk_free_submit_btn);
                }
            }
        });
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
        // Dismisses only once attach has supplied a dialog. Removing the runnable stops further
        // countdown ticks after dismissal.
        if (dialog != null) {
            dialog.dismiss();
            handler.removeCallbacks(mRunable);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The close icon and the hold text both just close the dialog without submitting.
            case R.id.close_free_real_name:
            case R.id.hold_bind:
                close();
                break;
            case R.id.free_rn_vcode_get:
                // The number is sent exactly as typed, with no local format check; nothing changes
                // in the UI unless the request succeeds.
                ApiFacade.getInstance().getSmsVcode(input_num_ET.getText().toString(), "3", new TtRespListener() {
                    @Override
                    public void onNetSucc(String url, Map params, Object result) {
                        super.onNetSucc(url, params, result);
                        // Any pending tick is removed before posting so only one chain runs; two
                        // chains would decrement the count twice a second.
                        handler.removeCallbacks(mRunable);
                        handler.post(mRunable);
                        TimerIsRunning = true;
                        isGetVcode = true;
                        // Both controls lock at once rather than waiting for the first tick to
                        // run.
                        input_num_ET.setEnabled(false);
                        get_code_ET.setEnabled(false);
                    }
                });
                break;
            case R.id.btn_free_rn_submit:
                // The five raw field values are sent under the keys the request expects; the
                // password is sent here unformatted, while the account history below stores a
                // formatted copy.
                Map<String, String> param = new ArrayMap<>();
                param.put("newpwd", input_pwd_ET.getText().toString());
                param.put("mobile", input_num_ET.getText().toString());
                param.put("name", input_name_ET.getText().toString());
                param.put("cardNo", input_ID_ET.getText().toString());
                param.put("code", input_code_ET.getText().toString());
                ApiFacade.getInstance().freeRealName(param, new TtRespListener<RealNameInfo>() {
                    @Override
                    public void onNetSucc(String url, Map params, RealNameInfo realNameInfo) {
                        super.onNetSucc(url, params, realNameInfo);
                        // The phone has to be stored first because all three history writers copy
                        // this field.
                        phone = realNameInfo.getBindMobile();
                        updateAuthHistory(LoginInfo.getInstance().getAuthModel());
                        updateGameHistory(LoginInfo.getInstance().getAuthModel());
                        updateAccountHistoryWithMagic(LoginInfo.getInstance().getAuthModel());
                        completeGameSettingIfNeed();

                        // The auth model's real-name fields are updated after the history writes,
                        // which read only account, alias and uid from it, so the order does not
                        // change what they store.
                        ApiFacade.getInstance().setPhone(phone);
                        LoginInfo.getInstance().getAuthModel().setRealCardNo(realNameInfo.getRealCardNo());
                        LoginInfo.getInstance().getAuthModel().setRealMobile(realNameInfo.getRealMobile());
                        LoginInfo.getInstance().getAuthModel().setRealModifiedCnt(realNameInfo.getRealModifiedCnt());
                        LoginInfo.getInstance().getAuthModel().setRealVerified(realNameInfo.getRealVerified());
                        LoginInfo.getInstance().getAuthModel().setRealName(realNameInfo.getRealName());

                        isSucc = true;

                        // The three free-login entries are set to empty strings, not removed.
                        PropertiesManager.getInstance().setValue(PropertiesConfig.getFreeLoginPropertiesFile(), "freelogin_token", "");
                        PropertiesManager.getInstance().setValue(PropertiesConfig.getFreeLoginPropertiesFile(), "freelogin_pwd", "");
                        PropertiesManager.getInstance().setValue(PropertiesConfig.getFreeLoginPropertiesFile(), "freelogin_islast", "");

                        // Closing comes last, so isSucc() already returns true by the time the
                        // dismissal is observed.
                        close();
                    }
                });
                break;
        }
    }

    /**
     * Looks up the record by account and creates one carrying only account, alias and uid if none
     * exists. In both cases it stamps the current game ids, game name, login and session times and
     * the bound phone, then saves. The two timestamps come from separate Date objects and can
     * differ by a millisecond.
     */
    private void updateAuthHistory(AuthModel authModel) {
        AuthHistoryInfo authHistory = ApiFacade.getInstance().getAuthHistoryByAccount(authModel.getAccount());
        if (authHistory == null) {
            authHistory = new AuthHistoryInfo();
            authHistory.account = authModel.getAccount();
            authHistory.accountAlias = authModel.getAccountAlias();
            authHistory.uid = authModel.getUid();
        }
        authHistory.lastLoginGameId = ApiFacade.getInstance().getCurrentGameID();
        authHistory.lastLoginTTGameId = ApiFacade.getInstance().getCurrentTTGameID();
        authHistory.lastLoginGameName = ApiFacade.getInstance().getCurrentGameName();
        authHistory.lastLoginTime = new Date().getTime();
        authHistory.session_create_time = new Date().getTime();
        authHistory.phone = phone;
        ApiFacade.getInstance().updateAuthHistory(authHistory);
    }

    /**
     * Keyed by the current game id; a new record gets the game ids and name. Either way it is
     * rebound to the current account and uid, stamped with the login time and marked not logged
     * out before saving.
     */
    private void updateGameHistory(AuthModel authModel) {
        int gameId = ApiFacade.getInstance().getCurrentGameID();
        GameHistoryInfo gameHistory = ApiFacade.getInstance().getGameHistoryById(gameId);
        if (gameHistory == null) {
            gameHistory = new GameHistoryInfo();
            gameHistory.gameId = gameId;
            gameHistory.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
            gameHistory.gameName = ApiFacade.getInstance().getCurrentGameName();
        }
        gameHistory.account = authModel.getAccount();
        gameHistory.accountAlias = authModel.getAccountAlias();
        gameHistory.uid = authModel.getUid();
        gameHistory.lastLoginTime = new Date().getTime();
        gameHistory.isUserLogout = false;
        ApiFacade.getInstance().updateGameHistory(gameHistory);
    }

    /**
     * Builds one account-history row as column/value pairs. The password field is passed through
     * ByteUtils.formatPWD, and a default avatar URL is derived from the account, before the
     * insert-or-update.
     */
    private void updateAccountHistoryWithMagic(AuthModel result) {
        ContentValues cv = new ContentValues();
        cv.put("account", result.getAccount());
        cv.put("account_alias", result.getAccountAlias());
        cv.put("uid", result.getUid());
        cv.put("account_type", AccountHistoryInfo.ACCOUNT_TYPE_USER);
        cv.put("pwd", ByteUtils.formatPWD(input_pwd_ET.getText().toString()));
        cv.put("phone", phone);
        cv.put("icon_url", MyFaceUtil.getMyFaceUrl(result.getAccount()));// 设置默认头像。
        ApiFacade.getInstance().insertOrUpdateAccountHistory(cv);
    }

    /**
     * A missing setting is created with auto-login off. An existing one keeps its values, except
     * that a ttGameId of zero or less, for example 0, is replaced with the current one. The result
     * is saved in every case.
     */
    private void completeGameSettingIfNeed() {
        GameSettingInfo settingInfo = ApiFacade.getInstance().getCurrentGameSetting();
        if (settingInfo == null) {
            settingInfo = new GameSettingInfo();
            settingInfo.uid = ApiFacade.getInstance().getUid();
            settingInfo.gameId = ApiFacade.getInstance().getCurrentGameID();
            settingInfo.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
            settingInfo.enableAutoLogin = false;
        } else {
            if (settingInfo.ttGameId <= 0) {
                settingInfo.ttGameId = ApiFacade.getInstance().getCurrentTTGameID();
            }
        }
        ApiFacade.getInstance().updateGameSetting(settingInfo);
    }
}
