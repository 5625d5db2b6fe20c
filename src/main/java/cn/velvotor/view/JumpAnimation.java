/*
 * Moves a view along a curve toward an offset while shrinking it to nothing about its own centre.
 * initialize stores the centre and forces linear timing and fill-after, so the shrunk end state
 * persists.
 */
package cn.velvotor.view;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 跳动动画
 */
public class JumpAnimation extends Animation {
	private int targetX;
	private int targetY;
	private int mCenterX;
	private int mCenterY;

	public JumpAnimation(int x, int y) {
		targetX = x;
		targetY = y;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		Matrix mMatrix = t.getMatrix();
		mMatrix.preTranslate(-mCenterX, -mCenterY);
		mMatrix.postScale(1 - interpolatedTime, 1 - interpolatedTime);
		mMatrix.postTranslate(mCenterX, mCenterY);
		// x moves linearly to targetX. y equals targetY·(1 − 2(t − 0.7)²), which gives
		// 0.02·targetY at t=0, the full targetY at t=0.7 and 0.82·targetY at t=1. With a negative
		// targetY the view rises past its end point and settles back slightly.
		mMatrix.postTranslate(targetX * (interpolatedTime),
				targetY
						* -2
						* (interpolatedTime - 0.7f) * (interpolatedTime - 0.7f)
						+ targetY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		setFillAfter(true);
		setInterpolator(new LinearInterpolator());
		// applyTransformation needs these centre values, and it only runs after initialize.
		mCenterX = width / 2;
		mCenterY = height / 2;
	}
}
