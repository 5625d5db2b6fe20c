/*
 * An ImageView that paints only a pie wedge of its bitmap, for a circular sweep effect. setDegree
 * stores the angle and requests a redraw. onDraw clips the canvas to the wedge running from the
 * center along the view's oval from 0 to that angle, then draws the bitmap inside it. The public
 * status field chooses between following the caller's angle (REDRAW) and pinning it at 359.
 */
package cn.velvotor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CircleDrawer extends ImageView {
	private Paint mPaint;
	//圆圈刷新的状态
	public int status;

	public static final int REDRAW = 101;
	public static final int FULL = 102;
	private float degree;//圆圈转也的角度数
	
	@SuppressLint("NewApi")
	public CircleDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		status = REDRAW;

		// Software rendering keeps clipPath working on canvases where hardware acceleration does
		// not support it.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);//更改图像为软件渲染

		mPaint.setAntiAlias(true); //指定是否应该消除锯齿
	}

	/**
	 * Capped at 359 so the wedge never closes into a full circle.
	 */
	public void setDegree(float degree){
		if(status == REDRAW){
			this.degree = degree;

			if(this.degree >= 359){
				this.degree = 359;
			}
		}else{
			this.degree = 359;
		}

		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();

		Path path = new Path();
		path.moveTo(getWidth()/2, getHeight()/2);

		RectF frame = new RectF(0, 0 , getWidth() ,  getHeight());

		path.arcTo(frame, 0 , degree);
		path.lineTo(getWidth()/2, getHeight()/2);

		canvas.clipPath(path);
		canvas.drawBitmap(bitmapDrawable.getBitmap(), new Matrix(),mPaint);
	}
}
