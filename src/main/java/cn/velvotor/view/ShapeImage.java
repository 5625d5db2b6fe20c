/*
 * An image view that redraws its drawable as a solid silhouette in one colour, white by default.
 */
package cn.velvotor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapeImage extends ImageView {

	public ShapeImage(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private Paint mPaint = new Paint();

	private int mColor = Color.WHITE;
	private Bitmap shapeBitmap;

	public void setColor(int color) {
		mColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The offscreen bitmap is sized on first draw and then reused; it needs a nonzero view
		// size and a drawable.
		if (shapeBitmap == null) {
			shapeBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
		}
		Canvas c = new Canvas(shapeBitmap);
		c.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
		getDrawable().draw(c);
		// SRC_IN keeps only the pixels where the drawable was opaque, so the rectangle fills the
		// drawable's shape with mColor. The mode is cleared before the copy to the real canvas.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mPaint.setColor(mColor);
		c.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setXfermode(null);
		canvas.drawBitmap(shapeBitmap, 0, 0, mPaint);
	}

}
