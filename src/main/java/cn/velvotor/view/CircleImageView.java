/*
 * Draws the picture cropped to a circle by filling a circle with a bitmap shader rather than
 * clipping the canvas. onDraw rebuilds the shader, through toBitmap and buildShader, only when the
 * picture or the content size differs from what was cached in mShaderKey, mShaderWidth and
 * mShaderHeight. setImageDrawable clears the key, so a newly set drawable always gets a fresh
 * shader. The two static helpers are package-visible and MyRoundImageView uses them too.
 */
package cn.velvotor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.velvotor.R;

/**
 * ImageView that shows its picture cropped to the largest circle that fits, centre-cropped, with
 * an optional ring around it (circleBorderWidth, circleBorderColor).
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    /**
     * Ring width in pixels from circleBorderWidth; 0 when unset, which means no ring. It is also
     * the stroke width of mBorderPaint.
     */
    private int mBorderWidth;

    /** The picture and size the shader was last built for. */
    private Object mShaderKey;
    /**
     * Content size (view minus padding) the shader matrix was computed for; a layout or padding
     * change forces a rebuild.
     */
    private int mShaderWidth;
    private int mShaderHeight;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        mBorderWidth = ta.getDimensionPixelSize(R.styleable.CircleImageView_circleBorderWidth, 0);
        // The ring is white when circleBorderColor is unset.
        mBorderPaint.setColor(ta.getColor(R.styleable.CircleImageView_circleBorderColor, 0xffffffff));
        ta.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || shaderKey(drawable) == null || width <= 0 || height <= 0) {
            return;
        }
        // Keys are compared by identity, so a different bitmap object triggers a rebuild even if
        // its pixels are equal.
        if (shaderKey(drawable) != mShaderKey || width != mShaderWidth || height != mShaderHeight) {
            Bitmap bitmap = toBitmap(drawable);
            if (bitmap == null) {
                return;
            }
            buildShader(bitmap, width, height);
            // The key and size are stored only after a successful build, so a draw that returned
            // early tries again next time.
            mShaderKey = shaderKey(drawable);
            mShaderWidth = width;
            mShaderHeight = height;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;
        // Example: content 200x100 with a 4 px border gives radius 50; the picture fills radius
        // 46, and the ring stroke, centred at 48, spans 46 to 50, just inside the content box.
        canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
        if (mBorderWidth > 0) {
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private void buildShader(Bitmap bitmap, int width, int height) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centre crop: scale so the bitmap covers the whole view, then centre it.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Example: a 100x50 bitmap in an 80x80 area gets scale max(0.8, 1.6) = 1.6, so it becomes
        // 160x80; dx = (80 - 160) / 2 = -40 plus left padding, cutting 40 px off each side.
        float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
    }

    /**
     * ImageView may reuse one BitmapDrawable for successive bitmaps, so a bitmap drawable is
     * keyed by its bitmap and any other drawable by itself.
     */
    static Object shaderKey(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return drawable;
    }

    static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable that is not a bitmap is rendered into a new ARGB bitmap at its intrinsic
        // size; one reporting no size (0 or less) gets 2x2, which the shader then stretches.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 2;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 2;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clearing the key makes the next onDraw rebuild, even when the same drawable object is
        // set again.
        mShaderKey = null;
    }
}
