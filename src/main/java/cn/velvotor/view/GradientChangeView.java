/*
 * Reveals a bitmap from the top down. onDraw clips drawing to a rectangle whose height comes from
 * the last showPart fraction. setStartStatus resets that height to zero. Each change calls
 * invalidate to redraw.
 */
package cn.velvotor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.velvotor.R;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

public class GradientChangeView extends ImageView {
	Paint mPaint = new Paint();
	Bitmap bm;
	Rect rect;
	private int mDegreeHeight = 0;

	private int mWidth;

	private int mheight;

	public GradientChangeView(Context context) {
		this(context, null);
	}

	public GradientChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Switches to a software layer before the bitmap is decoded, using the same Paint that
		// onDraw later draws with.
		closeHardAcceleate();
		bm = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
				R.drawable.icon_refreshfinish);
		mWidth = bm.getWidth();
		mheight = bm.getHeight();
		rect = new Rect();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void closeHardAcceleate() {
		setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
	}

	@Override
	public void onDraw(Canvas canvas) {
		rect.set(0, 0, mWidth, mDegreeHeight);
		canvas.save();
		mPaint.setColor(Color.RED);
		mPaint.setAntiAlias(true);
		canvas.clipRect(rect);
		canvas.drawBitmap(bm, 0, 0, mPaint);
		canvas.restore();
	}

	public void setStartStatus() {
		mDegreeHeight = 0;
		invalidate();
	}

	public void showPart(float percent) {
		// Truncates to whole pixels. For example, a bitmap 100 high at 0.45 shows 45 rows. Nothing
		// clamps percent, so values above 1 show the whole bitmap and negative values show
		// nothing.
		mDegreeHeight = (int) (mheight * percent);
		invalidate();
	}
}
