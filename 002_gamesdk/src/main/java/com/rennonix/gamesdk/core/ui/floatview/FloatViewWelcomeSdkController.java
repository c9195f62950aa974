/*
 * Inflates a welcome panel with four dot images and moves a focus drawable from dot to dot every
 * 375 ms, driven by a Handler whose callback queues the next message. The callback counts updates
 * and sets timesUp once nine have run. The chain stops only after destroy has also been called, so
 * the animation keeps looping until both conditions hold.
 */
package com.rennonix.gamesdk.core.ui.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rennonix.gamesdk.core.R;

public class FloatViewWelcomeSdkController implements IViewController {

    /**
     * Delay in milliseconds between dot changes; the first nine updates take about 9 × 375 = 3375
     * ms.
     */
    private static final int UPDATE_INTERVAL = 375;
    private View floatView;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private static class UITimerHandler extends Handler {
        public static final int MSG_UPDATE = 30000;

        public UITimerHandler(Callback callback) {
            super(callback);
        }
    }

    private UITimerHandler uiTimerHandler;

    private boolean timesUp = false;
    private boolean destroyed = false;

    public FloatViewWelcomeSdkController(Context context) {
        initView(context);
    }

    /**
     * True only after destroy was called and nine updates ran; destroy alone does not stop the
     * animation before timesUp.
     */
    public boolean isDestroyed() {
        return destroyed && timesUp;
    }

    public void destroy() {
        this.destroyed = true;
    }

    @Override
    public View getViewContainer() {
        return floatView;
    }

    protected int getFloatViewLayout() {
        return R.layout.tt_sdk_float_view_welcome;
    }

    private void initView(Context context) {
        floatView = LayoutInflater.from(context).inflate(getFloatViewLayout(), null);
        img1 = (ImageView) floatView.findViewById(R.id.img_point_1);
        img2 = (ImageView) floatView.findViewById(R.id.img_point_2);
        img3 = (ImageView) floatView.findViewById(R.id.img_point_3);
        img4 = (ImageView) floatView.findViewById(R.id.img_point_4);

        // Handler(Callback) binds to the constructing thread's Looper, so the controller must be
        // built on a thread that has one.
        uiTimerHandler = new UITimerHandler(new Handler.Callback() {
            private int updateCount = 0;

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case UITimerHandler.MSG_UPDATE: {
                        updateUI(updateCount);
                        updateCount++;
                        // timesUp turns true when updateCount reaches 9, after dots 0 to 8 have
                        // been shown, just over two cycles of four, and it stays true.
                        timesUp = updateCount >= 9;
                        requestNextUpdate();
                        break;
                    }
                }
                return true;
            }
        });

        requestNextUpdate();
    }

    private void requestNextUpdate() {
        // Once timesUp is set, queued messages are cleared first; if destroy has not been called,
        // a new message is still queued, so the loop goes on at the same rate.
        if (timesUp && uiTimerHandler != null) {
            uiTimerHandler.removeCallbacksAndMessages(null);
        }
        if (!isDestroyed()) {
            Message message = Message.obtain();
            message.what = UITimerHandler.MSG_UPDATE;
            uiTimerHandler.sendMessageDelayed(message, UPDATE_INTERVAL);
        }
    }

    /**
     * updateCount % 4 picks the focused dot: counts 0, 4 and 8 focus the first, 1 and 5 the
     * second, and so on; each case resets the other three to normal.
     */
    private void updateUI(int updateCount) {
        switch (updateCount % 4) {
            case 0: {
                img1.setBackgroundResource(R.drawable.tt_sdk_welcome_point_focus);
                img2.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                img3.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                img4.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                break;
            }
            case 1: {
                img1.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                img2.setBackgroundResource(R.drawable.tt_sdk_welcome_point_focus);
                img3.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                img4.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                break;
            }
            case 2: {
                img1.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                img2.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                img3.setBackgroundResource(R.drawable.tt_sdk_welcome_point_focus);
                img4.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                break;
            }
            case 3: {
                img1.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                img2.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                img3.setBackgroundResource(R.drawable.tt_sdk_welcome_point_normal);
                img4.setBackgroundResource(R.drawable.tt_sdk_welcome_point_focus);
                break;
            }
        }
    }

}
