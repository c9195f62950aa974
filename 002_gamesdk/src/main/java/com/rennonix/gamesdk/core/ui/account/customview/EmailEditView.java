/*
 * Email input field with its own layout. It validates the trimmed text in two steps, first for
 * emptiness and then with RegularUtils.isEmail; each failure returns its own string resource and a
 * pass returns null.
 */
package com.rennonix.gamesdk.core.ui.account.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.util.RegularUtils;

/**
 * 电邮账号输入框
 */
public class EmailEditView extends BaseEditView{

    public EmailEditView(@NonNull Context context) {
        super(context);
    }

    public EmailEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tt_sdk_email_edit;
    }

    @Override
    public String checkInput() {
        String email = getEditTextString();
        String errorTips = null;

        // Empty is checked first, so an empty field gets the input prompt rather than the format
        // error.
        if (TextUtils.isEmpty(email)) {
            errorTips = CoreManager.getContext().getString(R.string.account_center_input_email_tips2);
        }
        else if (!RegularUtils.isEmail(email)) {
            errorTips = CoreManager.getContext().getString(R.string.server_result_error_code_n424);
        }

        return errorTips;
    }

}
