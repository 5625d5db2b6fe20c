package cn.velvotor.view.fancy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import cn.velvotor.R;

/**
 * Cover-flow gallery: the centred cover is shown flat and full size, and the covers beside it are
 * turned away about their vertical axis, shrunk and faded the further they are from the centre.
 * Attributes (FancyCoverFlow styleable): coverFlowMaxRotation in degrees (default 45),
 * coverFlowUnselectedScale (default 0.75) and coverFlowUnselectedAlpha (default 0.6).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private final Camera mCamera = new Camera();
    private float mMaxRotation;
    private float mUnselectedScale;
    private float mUnselectedAlpha;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
        mMaxRotation = ta.getFloat(R.styleable.FancyCoverFlow_coverFlowMaxRotation, 45f);
        mUnselectedScale = ta.getFloat(R.styleable.FancyCoverFlow_coverFlowUnselectedScale, 0.75f);
        mUnselectedAlpha = ta.getFloat(R.styleable.FancyCoverFlow_coverFlowUnselectedAlpha, 0.6f);
        ta.recycle();
        setStaticTransformationsEnabled(true);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int coverFlowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        if (childWidth == 0) {
            return false;
        }
        // -1 one cover width or more to the left of the centre, 0 centred, 1 to the right.
        float offset = Math.max(-1f, Math.min(1f, (float) (childCenter - coverFlowCenter) / childWidth));
        float distance = Math.abs(offset);

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - mUnselectedAlpha) * distance);

        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(-offset * mMaxRotation);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        float halfWidth = childWidth / 2f;
        float halfHeight = child.getHeight() / 2f;
        matrix.preTranslate(-halfWidth, -halfHeight);
        matrix.postTranslate(halfWidth, halfHeight);
        float scale = 1f - (1f - mUnselectedScale) * distance;
        matrix.postScale(scale, scale, halfWidth, halfHeight);
        return true;
    }

    /**
     * Draws the covers from the edges inwards, so the centred one is drawn last, on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int selected = getSelectedItemPosition() - getFirstVisiblePosition();
        if (selected < 0 || selected >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return selected;
        }
        return i < selected ? i : childCount - 1 - (i - selected);
    }
}
