/*
 * An EditText whose three standard constructors pass straight to the parent, so it behaves exactly
 * like EditText when named in a layout.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框（布局中以完整类名使用），行为同 EditText
 */
public class DrawableEditText extends EditText {

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
