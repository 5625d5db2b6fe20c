/*
 * Fills a rounded rectangle over the content area with a bitmap shader of the picture,
 * centre-cropped. It uses CircleImageView's shaderKey and toBitmap and follows the same caching
 * rule: the shader and its matrix are rebuilt only when the picture's key or the content size
 * changes, and setImageDrawable clears the key to force a rebuild.
 */
package cn.velvotor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.velvotor.R;

/**
 * ImageView that shows its picture centre-cropped inside a rectangle with rounded corners. The
 * corner radius is the roundCornerRadius attribute, 6dp by default.
 */
public class MyRoundImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * Corner radius in pixels; the 6dp default is 12 px at density 2.
     */
    private float mRadius;

    /**
     * Picture key and content size that the current shader was built for.
     */
    private Object mShaderKey;
    private int mShaderWidth;
    private int mShaderHeight;

    public MyRoundImageView(Context context) {
        this(context, null);
    }

    public MyRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyRoundImageView, defStyle, 0);
        mRadius = ta.getDimension(R.styleable.MyRoundImageView_roundCornerRadius,
                6 * context.getResources().getDisplayMetrics().density);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A null key means a BitmapDrawable without a bitmap, so by the time toBitmap is called
        // below it never returns null.
        if (drawable == null || CircleImageView.shaderKey(drawable) == null || width <= 0 || height <= 0) {
            return;
        }
        if (CircleImageView.shaderKey(drawable) != mShaderKey || width != mShaderWidth || height != mShaderHeight) {
            Bitmap bitmap = CircleImageView.toBitmap(drawable);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scaling by the larger ratio makes the bitmap cover both sides, and the translate
            // then centres it in the padded area; e.g. 50x100 into 100x100 scales by 2 to 100x200
            // and moves up 50.
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f,
                    getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(mShaderMatrix);
            mPaint.setShader(shader);
            mShaderKey = CircleImageView.shaderKey(drawable);
            mShaderWidth = width;
            mShaderHeight = height;
        }
        // The rectangle is the content box, so the padding is left unpainted.
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Forces the next onDraw to rebuild the shader, even for the same drawable object.
        mShaderKey = null;
    }
}
