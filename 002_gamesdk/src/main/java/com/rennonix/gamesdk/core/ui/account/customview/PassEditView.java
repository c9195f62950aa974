/*
 * Password input field whose validation messages and length rule depend on the input type set by
 * setCurrentInputType, defaulting to the old-password type. checkInput returns a type-specific
 * prompt for empty text. For every type except old password, it then requires a trimmed length of
 * 6 to 16; old passwords of any non-empty length pass.
 */
package com.rennonix.gamesdk.core.ui.account.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;

/**
 * 密码输入框 键盘和提示内容区分类型 对密码进行合法验证
 *
 */
public class PassEditView extends BaseEditView {

    /**
     * 当前输入的密码的类型
     */
    private int currentInputType = INPUT_TYPE_OLD_PASS;//默认为 旧密码输入框

    //旧密码
    public static final int INPUT_TYPE_OLD_PASS = 1;
    //新密码
    public static final int INPUT_TYPE_NEW_PASS = 2;
    //确认密码
    public static final int INPUT_TYPE_CONFIRM_PASS = 3;
    //登录密码
    public static final int INPUT_TYPE_LOGIN_PASS = 4;

    public PassEditView(@NonNull Context context) {
        super(context);
    }

    public PassEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tt_sdk_pass_edit;
    }

    /**
     * 密码的长度
     */
    private final static int MAX_LENGTH = 16;
    /**
     * These are inclusive bounds on trimmed length: 6 and 16 pass, 5 and 17 fail.
     */
    private final static int MIN_LENGTH = 6;

    /**
     * Any int is accepted; values other than the four constants get the same messages as the
     * confirm type.
     */
    public void setCurrentInputType(int currentInputType) {
        this.currentInputType = currentInputType;
    }

    @Override
    public String checkInput() {

        String pass = getEditTextString();

        String errorTips = null;

        // Returning here means the length check never sees an empty string.
        if (TextUtils.isEmpty(pass)) {
            if (INPUT_TYPE_OLD_PASS == currentInputType) {
                errorTips = CoreManager.getContext().getString(R.string.account_center_pass_input_old_pass);
            }
            else if(INPUT_TYPE_NEW_PASS == currentInputType) {
                errorTips = CoreManager.getContext().getString(R.string.account_center_pass_new_pass);
            }
            else if(INPUT_TYPE_LOGIN_PASS == currentInputType) {
                errorTips = CoreManager.getContext().getString(R.string.account_center_pass_input_tips);
            }
            else {
                errorTips = CoreManager.getContext().getString(R.string.account_center_pass_new_pass2);
            }

            return errorTips;
        }

        int length = pass.length();

        // For example, "abc12" (length 5) returns the new-password message when the type is new
        // password but null when it is old password.
        if ((INPUT_TYPE_OLD_PASS != currentInputType)
                && (length < MIN_LENGTH || length > MAX_LENGTH)) {
            // The out-of-range messages reuse the same resource as the empty case for each type.
            if(INPUT_TYPE_NEW_PASS == currentInputType) {
                errorTips = CoreManager.getContext().getString(R.string.account_center_pass_new_pass);
            }
            else if(INPUT_TYPE_LOGIN_PASS == currentInputType) {
                errorTips = CoreManager.getContext().getString(R.string.account_center_pass_input_tips);
            }
            else {
                errorTips = CoreManager.getContext().getString(R.string.account_center_pass_new_pass2);
            }
        }

        return errorTips;
    }
}
