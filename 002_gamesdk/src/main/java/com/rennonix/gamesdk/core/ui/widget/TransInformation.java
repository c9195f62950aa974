/*
 * Transformation method that returns the text unchanged, so a field using it shows typed
 * characters as they are; focus changes do nothing.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * 明文显示：输入内容原样显示（不做掩码）
 */
public class TransInformation implements TransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
