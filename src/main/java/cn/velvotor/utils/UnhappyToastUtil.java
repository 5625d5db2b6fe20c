/*
 * Shows a short text banner in a system overlay window and removes it after 2000 ms. The public
 * show methods only post SHOW_UNHAPPY_TOAST to mUiHandler, so the window is added and removed on
 * the thread that created that handler. init must therefore run first, on the main thread. One
 * inflated view is reused: showing it while it is attached updates the text and restarts the hide
 * countdown.
 */
package cn.velvotor.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import cn.velvotor.R;

public class UnhappyToastUtil {
    
    /**
     * Checked when a show message is handled, not when it is posted, so setShow(false) makes show
     * requests still in the queue do nothing.
     */
    private static boolean isShow=true;
    public static void setShow(boolean isShow) {
        UnhappyToastUtil.isShow = isShow;
    }

    private static Context mContext;
    private static WindowManager mWindowManager;
    private static View unHappyView;
    /**
     * show unhappy ID
     */
    private static final int SHOW_UNHAPPY_TOAST = 103;
    /**
     * hide unhappy ID
     */
    private static final int HIDE_UNHAPPY_TOAST = 104;

    /**
     * when show unhappy, begin to count down, and set a message after showing
     * unhappy.To hide unhappy after time.
     */
    private static Handler mUiHandler = null;

    /**
     * Must be called in the UI thread
     */
    public static void init(Application applicationContext) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        }

        mContext = applicationContext;

        // The no-argument Handler binds to the calling thread's looper, which the check above
        // makes the main looper.
        mUiHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case SHOW_UNHAPPY_TOAST:
                        // A message without obj, as sent by the no-argument showUnHappyView, shows
                        // an empty string, which falls back to the default text.
                        if (msg.obj != null) {
                            showUnHappyView((String) msg.obj, 2000L);
                        } else {
                            showUnHappyView("", 2000L);
                        }
                        break;
                    case HIDE_UNHAPPY_TOAST:
                        // Removes the view only while it is attached, so a HIDE message that
                        // arrives after it is gone does nothing.
                        if (unHappyView.getParent() != null) {
                            mWindowManager.removeView(unHappyView);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }

    public static void showUnHappyView() {

        Message msg = new Message();
        msg.what = SHOW_UNHAPPY_TOAST;
        mUiHandler.sendMessage(msg);
    }

    public static void showUnHappyView(String unHappyInfo) {
        Message msg = new Message();
        msg.what = SHOW_UNHAPPY_TOAST;
        msg.obj = unHappyInfo;
        mUiHandler.sendMessage(msg);
    }

    private static void showUnHappyView(String unHappyInfo, long distanceTime) {

        if (isShow) {

            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            if (unHappyView == null) {
                unHappyView = LayoutInflater.from(mContext).inflate(R.layout.view_unhappy, null);
            }

            TextView unHappyText = (TextView) unHappyView.findViewById(R.id.unhappy_text);

            // When StrUtils.isEmpty holds for the text, the R.string.reward_draw_null resource is
            // shown instead.
            if (!StrUtils.isEmpty(unHappyInfo)) {
                unHappyText.setText(unHappyInfo);
            } else {
                unHappyText.setText(R.string.reward_draw_null);
            }

            // A null parent means the view is not in the window yet, so it is added here and one
            // hide is scheduled.
            if (unHappyView.getParent() == null) {

                LayoutParams params = new LayoutParams();
                params.gravity = Gravity.TOP;
                params.y = 0;
                params.alpha = 1.0f;
                params.type = LayoutParams.TYPE_PHONE;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // keep screen on, window neither touchable nor focusable
                params.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON
                        | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.TRANSLUCENT;
                // With TOP gravity and y 0, a vertical margin of 0.5 moves the banner down by half
                // the container height.
                params.verticalMargin = 0.5f;
                params.windowAnimations = 0;
                mWindowManager.addView(unHappyView, params);

                mUiHandler.sendEmptyMessageDelayed(HIDE_UNHAPPY_TOAST, 2000);

            }else{
                // already shown: restart the hide countdown
                mUiHandler.removeMessages(HIDE_UNHAPPY_TOAST);
                mUiHandler.sendEmptyMessageDelayed(HIDE_UNHAPPY_TOAST, 2000);
            }

        }
    }
}
