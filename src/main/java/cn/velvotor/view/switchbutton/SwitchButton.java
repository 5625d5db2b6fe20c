/*
 * The track and thumb are worked out again on every draw from the view's current size, padding,
 * checked state and enabled state; no drawable holds them. The wanted size is 51 by 31 dp plus
 * padding, and the parent's measure spec can change it.
 */
package cn.velvotor.view.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import cn.velvotor.R;

/**
 * On/off switch: a rounded track with a round thumb, on the right and in the on colour when checked.
 * A tap toggles it; setChecked and OnCheckedChangeListener work as on any CompoundButton.
 * Attributes (SwitchButton styleable): switchOnColor, switchOffColor, switchThumbColor.
 */
public class SwitchButton extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private int mOnColor;
    private int mOffColor;
    private int mThumbColor;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so a theme style can supply the three
        // colours.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyle, 0);
        mOnColor = ta.getColor(R.styleable.SwitchButton_switchOnColor, 0xffff0774);
        mOffColor = ta.getColor(R.styleable.SwitchButton_switchOffColor, 0xffdddddd);
        mThumbColor = ta.getColor(R.styleable.SwitchButton_switchThumbColor, 0xffffffff);
        ta.recycle();
        // Clearing the stock button drawable and background leaves only what onDraw paints.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps an exact size from the parent and caps ours at an upper limit. At
        // density 2 with no padding we ask for 102 by 62 pixels.
        int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws the track in the new colour with the thumb on its new side.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mTrack.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // When the padding leaves no room, nothing is drawn.
        if (mTrack.width() <= 0 || mTrack.height() <= 0) {
            return;
        }
        // Half the track height as corner radius makes both ends full semicircles.
        float radius = mTrack.height() / 2f;
        mPaint.setColor(isChecked() ? mOnColor : mOffColor);
        if (!isEnabled()) {
            // A disabled switch draws its track at half opacity. The thumb stays opaque, because
            // setColor below resets the alpha as well.
            mPaint.setAlpha(128);
        }
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        // At a track height of 62 pixels, radius is 31, inset 3.1 and thumb radius 27.9. The thumb
        // centre is 31 pixels in from the left or right edge, so it sits inside the track's
        // rounded end.
        float inset = Math.max(1f, radius / 10f);
        float thumbRadius = radius - inset;
        float cx = isChecked() ? mTrack.right - radius : mTrack.left + radius;
        mPaint.setColor(mThumbColor);
        canvas.drawCircle(cx, mTrack.centerY(), thumbRadius, mPaint);
    }
}
