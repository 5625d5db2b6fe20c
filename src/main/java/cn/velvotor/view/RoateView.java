/*
 * A view that draws a bitmap rotated about a centre point and animates it on its own background
 * thread. startRotate spins it at a constant rate, and stopRotate switches to a uniform slowdown
 * that brings it to rest on a requested angle after extra turns. The thread changes the angle and
 * the flags and asks for redraws through postInvalidate, so setmBitmap and setCircleCenter must be
 * called before the view draws.
 */
package cn.velvotor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoateView extends View implements Runnable {

	private Context mContext;

	private static int AVG_THREAD_SLEEP_TIME = 20;

	private static int CYCLE_TIME = 800;

	private static int TOTAL_DEGREE = 360;

	private static int PLATE_STOP_TIME = 8000;

	/**
	 * Degrees per millisecond: 360 / 800 = 0.45, so each 20 ms tick turns the plate roughly 9
	 * degrees. The field is static, so every instance shares it.
	 */
	private static float mDegreeSpeed = (float) (1.0 * TOTAL_DEGREE / CYCLE_TIME);

	private float mDegreeDecreaseSpeed = 0;

	private Matrix mPlateMatrix = new Matrix();

	private int mCenterX, mCenterY;

	private int mDegrees;

	private int mStopDegree;

	private int mStopLastDegree;

	private volatile boolean ifRotate = false;

	private volatile boolean ifStop = false;

	private Thread mThread;

	private Paint mPaint = new Paint();

	private Bitmap mBitmap;

	public RoateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPlateMatrix.setRotate(mDegrees, mCenterX, mCenterY);
		canvas.drawBitmap(mBitmap, mPlateMatrix, mPaint);
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				if (ifRotate) {
					mDegrees += AVG_THREAD_SLEEP_TIME * mDegreeSpeed;
					postInvalidate();
					Thread.sleep(AVG_THREAD_SLEEP_TIME);
				} else if (ifStop) {
					// Each tick lowers the speed by the deceleration times 20 ms, then advances
					// both the total angle and the distance covered since stopRotate. Once that
					// distance reaches the target, the flag clears.
					mDegreeSpeed = mDegreeSpeed - mDegreeDecreaseSpeed
							* AVG_THREAD_SLEEP_TIME;
					mStopLastDegree += mDegreeSpeed * AVG_THREAD_SLEEP_TIME;
					mDegrees += mDegreeSpeed * AVG_THREAD_SLEEP_TIME;
					postInvalidate();
					if (mStopLastDegree >= mStopDegree) {
						ifStop = false;
					}
					Thread.sleep(AVG_THREAD_SLEEP_TIME);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void startRotate() {
		ifRotate = true;
		ifStop = false;
		mDegreeSpeed = (float) (1.0 * TOTAL_DEGREE / CYCLE_TIME);
	}

	public void stopRotate(int stopDegree) {
		ifRotate = false;
		ifStop = true;
		mStopLastDegree = 0;
		mStopDegree = stopDegree;
		// Distance to travel: the target angle plus two full turns, minus the current offset
		// within a turn, so the plate ends on stopDegree. Example: stopDegree 90 with mDegrees %
		// 360 = 30 gives 90 + 720 - 30 = 780.
		int tempDegree = mStopDegree + 2 * TOTAL_DEGREE - mDegrees % TOTAL_DEGREE;
		// From d = vT - aT²/2 over 8000 ms, a = 2(vT - d)/T². With v = 0.45 and d = 780: (3600 -
		// 780) * 2 / 64000000 ≈ 0.000088 degrees per ms².
		mDegreeDecreaseSpeed = (mDegreeSpeed * PLATE_STOP_TIME - tempDegree) * 2
				/ (PLATE_STOP_TIME * PLATE_STOP_TIME);
		mStopDegree = tempDegree;

	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public void setCircleCenter(int centerX, int centerY) {
		mCenterX = centerX;
		mCenterY = centerY;
		// A zero in either coordinate falls back to the screen centre. This cast requires the
		// view's context to be an Activity.
		if (mCenterX == 0 || mCenterY == 0) {
			mCenterX = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth() / 2;
			mCenterY = ((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getHeight() / 2;
		}
	}

}
