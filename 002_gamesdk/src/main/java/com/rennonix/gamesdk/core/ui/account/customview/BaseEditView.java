/*
 * Abstract base for the account form's input fields. The constructor inflates the subclass's
 * layout into this frame, looks up the shared icon, text and optional clear views, and then hands
 * the layout to initView. When a clear view exists, it is shown only while the trimmed text is
 * non-empty, and tapping it empties the field. Subclasses supply the layout id and a checkInput
 * that returns null when the trimmed text passes and a message otherwise.
 */
package com.rennonix.gamesdk.core.ui.account.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.outer.util.ResourceHelper;

/**
 * 基础输入框，所有的输入框都要继承这个，包含icon图标和EditText输入框，子类实现,对输入的内容进行合法验证
 *
 */
public abstract class BaseEditView extends FrameLayout {

	public EditText editText;
	public ImageView ivIcon;
	public View	   ivClear;
	public View layout;

	/**
	 * @return 输入框对应的布局id
	 */
	protected abstract int getLayoutResId();

	public BaseEditView(@NonNull Context context) {
		super(context);
		init(context);
	}

	public BaseEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		// This runs inside the superclass constructor, so getLayoutResId and initView are called
		// before any subclass field initializers run. The view is inflated with
		// CoreManager.getContext() rather than the constructor's context.
		layout = inflate(CoreManager.getContext(), getLayoutResId(), this);
		//所有的输入框的icon 图标
		ivIcon = layout.findViewById(R.id.iv_icon);
		//所有的输入框共有的edittext
		editText = layout.findViewById(R.id.et);
		ivClear = layout.findViewById(R.id.iv_clear);
		setClearButtonState(false);
		initView(layout);//把layout对象传给子类处理
		if(ivClear != null) {
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// The field is read directly and trimmed, so whitespace-only text such as "  "
					// counts as empty and keeps the clear button hidden.
					String text = editText.getText().toString().trim();

					if(text.length() > 0){
						setClearButtonState(true);
					}
					else {
						setClearButtonState(false);
					}

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			ivClear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(editText != null){
						editText.setText("");
					}
				}
			});
		}

	}

	public void setClearButtonState(boolean isEnable){
		if(ivClear != null) {
			ivClear.setEnabled(isEnable);
			// INVISIBLE rather than GONE keeps the button's space, so the field does not shift
			// when the button appears.
			ivClear.setVisibility(isEnable?VISIBLE:INVISIBLE);
		}
	}

	/**
	 *
	 * @return 检查过程得到的信息 如果返回null 就是验证通过
	 */
	public abstract String checkInput();

	/**
	 * 初始化时调用，子类在这里初始化视图
	 */
	protected void initView(View layout){}

	/**
	 * 获取所有的输入框内的输入框
	 */
	public EditText getEditText() {
		return editText;
	}

	public void setIconImageResource(int bitmapId) {
		ivIcon.setImageDrawable(ResourceHelper.getDrawable(bitmapId));
	}

	public void setHit(String hint) {
		editText.setHint(hint);
	}

	public String getEditTextString() {
		return editText.getText().toString().trim();
	}

}
