/*
 * Draws its text by hand as a white marquee that moves left 4 pixels per frame while isStarting is
 * true. init must run after the text is set: it measures the text and the view width, falling back
 * to the screen size, and precomputes where the text starts and where a pass ends. onDraw advances
 * step and invalidates itself to animate. After every two full passes it checks LoginInfo's notice
 * lists in the order tips, click, recharge, bar, and tells FloatBarNoticeManager which notice to
 * show, or calls uninit when all lists are empty. step and isStarting survive save and restore
 * through SavedState.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennonix.gamesdk.core.memcache.LoginInfo;
import com.rennonix.gamesdk.core.ui.floatview.FloatBarNoticeManager;
import com.rennonix.gamesdk.outer.util.Log;

public class MarqueeTextView extends TextView {

    private static final String TAG = "TTSDK:MarqueeTextView";

    private float textLength = 0f;// 文本长度

    private float viewWidth =   0f;          // 可视控件的宽度

    private float viewHigh =   0f;          // 可视控件的高度

    private float step = 0f;                // 文本的横坐标

    private float y = 0f;                    // 文本的纵坐标

    /**
     * onDraw draws at x = this value minus step. Since step starts at textLength, the text first
     * appears at x = viewWidth, just past the right edge (60 pixels further left when the
     * landscape branch is taken).
     */
    private float temp_view_plus_text_length = 0.0f;// 用于计算的临时变量

    /**
     * A pass ends when step exceeds this value. At that point x = -textLength, so the whole text
     * has left on the left side.
     */
    private float temp_view_plus_two_text_length = 0.0f;// 用于计算的临时变量

    public boolean isStarting = false;        // 是否开始滚动

    private Paint paint = null;                // 绘图样式

    private String text = "";                // 文本内容

    private Context mContext;

    /**
     * Counts completed passes. onDraw resets it to 0 on reaching 2.
     */
    private int count = 0;

    public MarqueeTextView(Context context) {
        super(context);
        mContext = context;
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @SuppressWarnings("deprecation")
    public void init(WindowManager windowManager) {
        paint = getPaint();
        text = getText().toString();

        // Measured with the view's own paint, so the width matches what onDraw draws.
        textLength = paint.measureText(text);

        viewWidth = getWidth();

        Log.d(TAG, "init textLength: " + textLength);
        Log.d(TAG, "init viewWidth: " + viewWidth);

        // 如果控件width未获取，直接获取屏幕宽度
        if (viewWidth == 0 && windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            viewWidth = display.getWidth();
            viewHigh = display.getHeight();

            Log.d(TAG, "Display viewWidth: " + viewWidth);
            Log.d(TAG, "Display viewHigh: " + viewHigh);
        }

        step = textLength;

        // Example: on a 1920x1080 display with 300-pixel text, the start x is 1920+300-60-300 =
        // 1860, and a pass ends once step exceeds 1920+600-60 = 2460.
        if (viewWidth > viewHigh){
        	temp_view_plus_text_length = viewWidth + textLength-60;
        	temp_view_plus_two_text_length = viewWidth + textLength * 2-60;
        }else {
        	temp_view_plus_text_length = viewWidth + textLength;
        	temp_view_plus_two_text_length = viewWidth + textLength * 2;
		}


        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline from integer font metrics plus text size. With top = -40, bottom = 10 and size
        // 36, this gives -25+40+36 = 51.
        y = (fm.top - fm.bottom) / 2 - fm.top + getTextSize();

        Log.d(TAG, "init step: " + step);
        Log.d(TAG, "init temp_view_plus_text_length: " + temp_view_plus_text_length);
        Log.d(TAG, "init temp_view_plus_two_text_length: " + temp_view_plus_two_text_length);
        Log.d(TAG, "init y: " + y + " getTextSize: " + getTextSize());
        Log.d(TAG, "fontMetrics: " + fm);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Log.d(TAG, "onSaveInstanceState");
        // The parent's state is wrapped, so TextView's own saved data is kept alongside step and
        // isStarting.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.step = this.step;
        ss.isStarting = this.isStarting;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Log.d(TAG, "onRestoreInstanceState");
        // State that is not a SavedState goes straight to the parent, and the marquee fields keep
        // their current values.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.step = ss.step;
        this.isStarting = ss.isStarting;
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        Log.d(TAG, "startScroll");
        isStarting = true;
        invalidate();
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        Log.d(TAG, "stopScroll");
        isStarting = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The text is drawn even when stopped, so a stopped marquee stays at its current step.
        paint.setColor(Color.WHITE);
        canvas.drawText(text, temp_view_plus_text_length - step, y, paint);
        if (!isStarting) {
            return;
        }
        // Speed is tied to the frame rate: 4 pixels per frame, with no time measurement.
        step += 4;// 画笔前进的距离
        if (step > temp_view_plus_two_text_length) {
            step = textLength;// 画笔返回起始点
            count ++;
            Log.d(TAG,"count: "+count);

        }
        // This runs every frame, but count changes only on a wrap, so the notice check fires once
        // every two passes. Earlier lists take priority; the tips case shows without calling
        // uninit first.
        if (count == 2) {
            count = 0;
            if (LoginInfo.getInstance().getTipsList().size()>0) {
                Log.d(TAG,"show FloatBarNotice: Tips");
                FloatBarNoticeManager.getInstance().show(0);
            }else if(LoginInfo.getInstance().getClickList().size()>0){
                FloatBarNoticeManager.getInstance().uninit();
                FloatBarNoticeManager.getInstance().show(3);
            }else if (LoginInfo.getInstance().getRechargeList().size()>0) {
                Log.d(TAG,"show FloatBarNotice: Recharge");
                FloatBarNoticeManager.getInstance().uninit();
                FloatBarNoticeManager.getInstance().show(2);
            } else if(LoginInfo.getInstance().getBarList().size()>0){
                Log.d(TAG,"show FloatBarNotice: Bar");
                FloatBarNoticeManager.getInstance().uninit();
                FloatBarNoticeManager.getInstance().show(1);
            } else {
                FloatBarNoticeManager.getInstance().uninit();
            }
        }
        // Invalidating from onDraw schedules the next frame, which keeps the animation running
        // without a timer.
        invalidate();
    }

    public static class SavedState extends BaseSavedState {

        public boolean isStarting = false;

        public float step = 0.0f;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // isStarting is stored as a one-element boolean array. The read order, array then
            // float, must match writeToParcel.
            boolean[] b = in.createBooleanArray();
            if (b != null && b.length > 0) {
                isStarting = b[0];
            }
            step = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            Log.d(TAG, "before writeToParcel: " + out);
            out.writeBooleanArray(new boolean[]{isStarting});
            out.writeFloat(step);
            Log.d(TAG, "after writeToParcel: " + out);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
