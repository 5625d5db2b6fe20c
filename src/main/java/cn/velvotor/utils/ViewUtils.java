package cn.velvotor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Size helpers for building layouts in code.
 */
public class ViewUtils {

    /** dp to whole pixels for the context's screen density. */
    public static int getPixels(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
