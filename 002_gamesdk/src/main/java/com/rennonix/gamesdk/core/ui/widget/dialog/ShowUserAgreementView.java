/*
 * Shows the user agreement dialog with four checkboxes and records which of them the user
 * accepted. The start button follows checkboxes 1 and 2 and is enabled only while both are ticked.
 * Boxes 3 and 4 only add digits to the saved choice. Two other buttons open agreement pages
 * outside the app through the activity passed to the constructor. Either way of accepting (start,
 * or choose-all) dismisses the dialog, writes a digit string under "have_agree" in the user
 * agreement properties file, and reports code 0 to the callback.
 */
package com.rennonix.gamesdk.core.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.storage.file.PropertiesConfig;
import com.rennonix.gamesdk.core.storage.file.PropertiesManager;
import com.rennonix.gamesdk.outer.IOperateCallback;

/**
 * desc：显示用户协议
 */
public class ShowUserAgreementView implements IDialogView,View.OnClickListener{
    private String TAG = "ShowUserAgreementView";

    private Button button_start;
    private Button button_all_choice_start;

    /**
     * Boxes 1 and 2 gate the start button. Boxes 3 and 4 decide whether "3" and "4" are appended
     * to the stored value.
     */
    private CheckBox checkbox1;
    private CheckBox checkbox2;
    private CheckBox checkbox3;
    private CheckBox checkbox4;

    private Button button_user_agreement;
    private Button button_personal_agreement;

    private View layout;
    private Dialog dialog;
    private OnDialogClickLisenter lisenter;

    private IOperateCallback<String> agreeCallback;

    /**
     * 自定义对话框构造器
     */
    @SuppressLint("InlinedApi")
    public ShowUserAgreementView(Activity activity,IOperateCallback<String> callback) {

        agreeCallback = callback;

        initView();
        initListener();
        // mActivity is set after the views are wired, but it is read only in showWeb, which runs
        // on a click after construction.
        mActivity = activity;
    }

    private void initView() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_user_agreement, null);
        layout = view;
        button_start = (Button) view.findViewById(R.id.button_start);
        button_all_choice_start = (Button) view.findViewById(R.id.button_all_choice_start);

        checkbox1 = (CheckBox) view.findViewById(R.id.checkbox1);
        checkbox2 = (CheckBox) view.findViewById(R.id.checkbox2);
        checkbox3 = (CheckBox) view.findViewById(R.id.checkbox3);
        checkbox4 = (CheckBox) view.findViewById(R.id.checkbox4);

        button_user_agreement = (Button) view.findViewById(R.id.button_user_agreement);
        button_personal_agreement = (Button) view.findViewById(R.id.button_personal_agreement);
    }

    private void initListener(){
        button_start.setOnClickListener(this);
        button_all_choice_start.setOnClickListener(this);

        button_user_agreement.setOnClickListener(this);
        button_personal_agreement.setOnClickListener(this);

        // This listener and the one on checkbox2 together enable the start button only when both
        // boxes are checked. The code never sets the button's first state, so that comes from the
        // inflated layout.
        checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(checkbox2.isChecked()){
                        button_start.setEnabled(true);
                    }else{
                        button_start.setEnabled(false);
                    }
                }else{
                    button_start.setEnabled(false);
                }
            }
        });
        // This mirrors the checkbox1 listener with the two boxes swapped. Unchecking either box
        // always disables start.
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    if(checkbox1.isChecked()){
                        button_start.setEnabled(true);
                    }else{
                        button_start.setEnabled(false);
                    }
                }else{
                    button_start.setEnabled(false);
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
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button shares this single handler and is told apart by its view ID. The checkboxes
        // have their own listeners and never reach here.
        switch (v.getId()) {
            case R.id.button_user_agreement:

                String user_url = CoreManager.getContext().getResources().getString(R.string.user_agreement_url);
                Log.d(TAG, "user_url:" + user_url);
                showWeb(user_url);
                break;
            case R.id.button_personal_agreement:

                String personal_url = CoreManager.getContext().getResources().getString(R.string.personal_agreement_url);
                Log.d(TAG, "personal_url:" + personal_url);
                showWeb(personal_url);
                break;
            case R.id.button_all_choice_start:
                Log.d(TAG, "button_all_choice_start");

                allChoiceStart();
                break;
            case R.id.button_start:
                Log.d(TAG, "button_start");

                tologinImpl();
                break;
        }
    }

    private Activity mActivity;
    /**
     * 显示web页面
     */
    public void showWeb(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }

    /**
     * The start button can only be pressed while boxes 1 and 2 are both checked, so the value
     * always begins with "12". For example, box 3 unchecked and box 4 checked gives "124".
     */
    private void tologinImpl() {
        close();

        StringBuilder stringBuilder = new StringBuilder("12");
        if (checkbox3.isChecked()){
            stringBuilder.append("3");
        }
        if (checkbox4.isChecked()) {
            stringBuilder.append("4");
        }

        Log.d(TAG, "stringBuilder:" + stringBuilder);

        PropertiesManager.getInstance().setValue(PropertiesConfig.getUserAgreementFile(), "have_agree", stringBuilder.toString());

        if (agreeCallback != null) {
            agreeCallback.onResult(0, "agree base agreement succ");
        }

    }

    /**
     * Writes "1234" directly rather than reading the boxes. The callback message differs from the
     * start path, but the code is the same 0.
     */
    private void allChoiceStart() {
            // Checking boxes 1 and 2 here fires their listeners, which enable the start button
            // before the dialog closes.
            checkbox1.setChecked(true);
            checkbox2.setChecked(true);
            checkbox3.setChecked(true);
            checkbox4.setChecked(true);

            close();
            PropertiesManager.getInstance().setValue(PropertiesConfig.getUserAgreementFile(),"have_agree", "1234");

            if (agreeCallback != null) {
                agreeCallback.onResult(0, "agree all agreement succ");
            }
    }
}
