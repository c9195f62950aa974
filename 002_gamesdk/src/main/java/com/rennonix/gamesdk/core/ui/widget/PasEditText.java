/*
 * Password field built from a layout holding a text field and an eye icon, with its hint read from
 * the PasEditText_hint XML attribute. It starts masked with the off icon; each tap on the icon
 * switches the input type between hidden and visible password, moves the cursor to the end and
 * swaps the icon, while passwordHidden records which state is showing.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennonix.gamesdk.core.R;

public class PasEditText extends LinearLayout implements View.OnClickListener {
  String hint;
  private EditText editText;
  private ImageView imgShow;
  private boolean passwordHidden = true;

  public PasEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    // If the layout gives no hint attribute, getString returns null and setHint below leaves the
    // field without a hint.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasEditText);
    if (ta != null) {
      hint = ta.getString(R.styleable.PasEditText_hint);
    }
    ta.recycle();

    // attachToRoot is true, so the inflated views become children of this layout and the
    // findViewById calls below can find them.
    LayoutInflater.from(context).inflate(R.layout.tt_sdk_item_pas_input, this, true);

    editText = (EditText) findViewById(R.id.et_view);

    editText.setHint(hint);
    imgShow = (ImageView) findViewById(R.id.btn_hide_pas);

    imgShow.setImageResource(R.drawable.btn_off);
    // This starting type matches passwordHidden being true and the off icon set just above.
    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    imgShow.setOnClickListener(this);
  }

  /**
   * 设置hint
   */
  public void setEditTextHint(String hint) {
    if (editText!=null){
      editText.setHint(hint);
    }
  }

  /**
   * 设置文字
   */
  public void setEditText(String text) {
    if (editText!=null){
      editText.setText(text);
    }
  }

  /**
   * 获取文字
   */
  public String getText() {
    // Unlike the setters, this has no null check; it relies on the constructor having found
    // et_view.
    return editText.getText().toString();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_hide_pas:
        if (passwordHidden) {
          editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          // Puts the cursor after the last character once the input type has changed, e.g. after
          // the fourth character of a four-character password.
          editText.setSelection(editText.getText().length());
          imgShow.setImageResource(R.drawable.btn_on);
          // Both branches flip passwordHidden only after the input type and icon are swapped.
          passwordHidden = !passwordHidden;
        } else {
          editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          editText.setSelection(editText.getText().length());
          imgShow.setImageResource(R.drawable.btn_off);
          passwordHidden = !passwordHidden;
        }
        break;
    }
  }

  public EditText getEditText() {
    return editText;
  }
}
