/*
 * Lets a listener see the key events the input method sends and turns one-character backward
 * deletions into DEL key presses, so a listener set through setDeleteEventListener hears about a
 * backspace however the keyboard sends it. onCreateInputConnection wraps the editor's own
 * connection in MyInputConnection, which passes every event on to it after the listener.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * EditText that reports deletions to the listener set through setDeleteEventListener, including
 * the one-character backward deletions the input method sends as text edits instead of key events.
 */
public class HelperEditText extends EditText {

    public HelperEditText(Context context) {
        super(context);
    }

    public HelperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The wrapper is created mutable and forwards everything it does not override to the
        // connection the EditText builds itself.
        return new MyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class MyInputConnection extends InputConnectionWrapper {

        public MyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // The listener's return value is ignored, so it cannot consume the event; the editor
            // receives it afterwards in every case.
            if (keyListener != null) {
                keyListener.onKey(HelperEditText.this, event.getKeyCode(), event);
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Turn a one-character backward deletion into DEL key events so the delete listener gets notified
            if  (beforeLength == 1 && afterLength == 0) {
                // Sending through this wrapper's sendKeyEvent lets the listener see both events;
                // if the down event fails, the up event is skipped by short-circuit and false is
                // returned.
                boolean sent = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                sent = sent && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                return sent;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    /**
     * Stays null until setDeleteEventListener is called; while null, key events pass through
     * without notification.
     */
    private View.OnKeyListener keyListener;

    public void setDeleteEventListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }

}
