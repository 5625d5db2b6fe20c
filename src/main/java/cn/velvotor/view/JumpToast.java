/*
 * Shows a floating message overlay and then ends it with JumpAnimation. init must run first, on
 * the main thread. It keeps the application context, builds a main-thread handler and creates the
 * overlay view once. showMessage posts message 101; the handler sets the text, adds a full-screen
 * window and schedules message 102 after SHOW_DURATION ms. Message 102 plays the animation, which
 * on finishing removes the window and raises PROFILE_REFRESH. All state is static and shared by
 * every caller.
 */
package cn.velvotor.view;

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
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.utils.ViewUtils;

/**
 * 悬浮消息提示框
 */
public class JumpToast {

	private static final int SHOW_DURATION = 2000;// 显示时间

	/**
	 * When false, messages are still posted but dropped in the private showMessage, so no window
	 * is added.
	 */
	private static boolean isShow = true;
	private static WindowManager mWindowManager;
	private static Handler mUiHandler;
	private static TextView mTv;
	private static View mContainer;
	private static LinearLayout mParent;
	private static Context mContext;

	/**
	 * 开关
	 * 
	 * @param isShow
	 */
	public static void setShow(boolean isShow) {
		JumpToast.isShow = isShow;
	}

	/**
	 * 跳动动画
	 */
	private static void runJumpAnimation() {
		// Targets 70 right and 136 up, both converted by ViewUtils.getPixels, over 500 ms, so the
		// message shrinks while jumping up and to the right.
		JumpAnimation mJumpAnimation = new JumpAnimation(
				ViewUtils.getPixels(70f, mContext),
				-ViewUtils.getPixels(136f, mContext));
		mJumpAnimation.setDuration(500);
		mJumpAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The window may already be gone if cancelCurrentToast ran during the animation.
				// In that case it is neither removed twice nor followed by the refresh event.
				if (mContainer.getParent() != null) {
					mWindowManager.removeView(mContainer);
					MainContext.sController
							.raiseEvent(MainContext.MainEvent.PROFILE_REFRESH);
				}
			}
		});
		mParent.startAnimation(mJumpAnimation);
	}

	public static void init(Application context) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		}
		mContext = context;
		// The no-argument Handler binds to the calling thread's looper, which the check above
		// ensures is the main one. Messages sent from any thread are therefore handled on the UI
		// thread.
		mUiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 101:
					showMessage((String) msg.obj, 0);
					break;
				case 102:
					if (mContainer.getParent() != null) {
						runJumpAnimation();
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Runs only the first time. The container is added once while invisible, then removed
		// after 500 ms with its visibility restored, so later showMessage calls can add it
		// visible.
		if (mContainer == null) {
			createContainer();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mContainer.setVisibility(View.INVISIBLE);
			mWindowManager.addView(mContainer, params);
			mContainer.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWindowManager.removeView(mContainer);
					mContainer.setVisibility(View.VISIBLE);
				}
			}, 500);
		}
	}

	/**
	 * 显示消息
	 * 
	 * @param msg
	 */
	public static void showMessage(String msg) {
		Message message = new Message();
		message.what = 101;
		message.obj = msg;
		mUiHandler.sendMessage(message);
	}

	public static void showMessage(int msg) {
		Message message = new Message();
		message.what = 101;
		// Resolves the resource to text at call time, so the handler always receives a String.
		message.obj = mContext.getApplicationContext().getString(msg);
		mUiHandler.sendMessage(message);
	}

	/**
	 * 创建容器
	 */
	private static void createContainer() {
		mContainer = LayoutInflater.from(mContext).inflate(
				R.layout.view_jump_toast, null);
		mTv = (TextView) mContainer.findViewById(R.id.jump_toast_text);
		mParent = (LinearLayout) mContainer.findViewById(R.id.jump_toast_parent);
	}

	/**
	 * 展示消息
	 * 
	 * @param msg
	 * @param Length
	 */
	private static void showMessage(String msg, int Length) {
		if (isShow) {
			mTv.setText(msg);
			// When a message is already on screen, only the text changes and no new 102 is
			// scheduled. For example, a second message sent 1500 ms after the first is shown for
			// only about 500 ms before the jump starts.
			if (mContainer.getParent() == null) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.gravity = Gravity.TOP;
				params.y = 0;
				params.type = WindowManager.LayoutParams.TYPE_PHONE;
				params.height = WindowManager.LayoutParams.MATCH_PARENT;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				// Because the window is neither focusable nor touchable, input passes to whatever
				// lies below it, and the screen stays on while it shows.
				params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
				params.format = PixelFormat.TRANSLUCENT;
				params.verticalMargin = 0f;
				params.windowAnimations = 0;
				mWindowManager.addView(mContainer, params);
				mUiHandler.sendEmptyMessageDelayed(102, SHOW_DURATION);
			}
		}
	}

	/**
	 * 取消当前Toast
	 */
	public static void cancelCurrentToast() {
		// The pending 102 message is dropped so it cannot end a later toast early.
		if (mContainer != null && mContainer.getParent() != null) {
			mUiHandler.removeMessages(102);
			// This removes the window without the animation, so PROFILE_REFRESH is not raised.
			mWindowManager.removeView(mContainer);
		}
	}
}
