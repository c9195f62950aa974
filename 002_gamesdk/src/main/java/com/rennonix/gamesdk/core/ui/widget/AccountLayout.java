/*
 * Compound row view that inflates its children into itself and styles the three texts, their
 * shared size and the arrow from AccountLayout attributes. Afterwards only the right text and the
 * red point can be changed, through its setters.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;

/**
 * A row of the account page: left label, middle text, right value, red point and arrow
 * (attrs AccountLayout_*).
 */
public class AccountLayout extends LinearLayout {
    private TextView rightText;
    private View redPoint;

    /**
     * Only the XML constructor exists, so the row is created from layouts that supply these
     * attributes.
     */
    public AccountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated children straight to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.tt_sdk_view_account_layout, this, true);
        TextView leftText = (TextView) findViewById(R.id.left_text);
        TextView middleText = (TextView) findViewById(R.id.middle_text);
        rightText = (TextView) findViewById(R.id.right_text);
        redPoint = findViewById(R.id.iv_redpoint);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountLayout);
        leftText.setText(a.getString(R.styleable.AccountLayout_left_text));
        middleText.setText(a.getString(R.styleable.AccountLayout_middle_text));
        rightText.setText(a.getString(R.styleable.AccountLayout_right_text));
        // Without a colour attribute, each text keeps the colour its layout already gave it.
        leftText.setTextColor(a.getColor(R.styleable.AccountLayout_left_text_color, leftText.getCurrentTextColor()));
        middleText.setTextColor(a.getColor(R.styleable.AccountLayout_middle_text_color, middleText.getCurrentTextColor()));
        rightText.setTextColor(a.getColor(R.styleable.AccountLayout_right_text_color, rightText.getCurrentTextColor()));
        if (a.hasValue(R.styleable.AccountLayout_text_size)) {
            // getDimension gives pixels, so COMPLEX_UNIT_PX sets the size without scaling it
            // again. For example, 14sp on a screen with a scaled density of 2 arrives as 28 and is
            // set as 28 pixels.
            float size = a.getDimension(R.styleable.AccountLayout_text_size, 0);
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            middleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        // The arrow shows unless is_arrow is false.
        findViewById(R.id.arrow).setVisibility(a.getBoolean(R.styleable.AccountLayout_is_arrow, true) ? VISIBLE : GONE);
        // The TypedArray goes back to the system and must not be read after this.
        a.recycle();
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightText(int resId) {
        rightText.setText(resId);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRedPointVisibility(int visibility) {
        redPoint.setVisibility(visibility);
    }
}
