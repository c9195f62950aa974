package com.rennonix.gamesdk.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Small view helpers.
 */
public class ViewUtils {

    /** Colours the characters [start, end) of the view's text. */
    public static void setPartialColor(TextView view, int start, int end, int color) {
        SpannableString text = new SpannableString(view.getText());
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }
}
