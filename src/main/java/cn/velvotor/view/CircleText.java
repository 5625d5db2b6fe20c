package cn.velvotor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round count badge: a filled circle with the number in white. The background colour set on it
 * fills the circle rather than the whole rectangle. Counts above 99 show as "99+".
 */
public class CircleText extends TextView {

    private Paint mCirclePaint;

    public CircleText(Context context) {
        this(context, null);
    }

    public CircleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (mCirclePaint == null) {
            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCirclePaint.setColor(Color.RED);
        }
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setIncludeFontPadding(false);
    }

    /**
     * Colours the circle. Called from TextView's own constructor too, before this class's fields
     * are set, hence the lazy paint.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (mCirclePaint == null) {
            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mCirclePaint.setColor(color);
        invalidate();
    }

    public void setNotifiText(int num) {
        setText(num > 99 ? "99+" : String.valueOf(num));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A circle needs a square: the larger side wins.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mCirclePaint);
        super.onDraw(canvas);
    }
}
