/*
 * Loads bitmaps in one of two ways: asynchronously from a URL through the shared ImageLoader,
 * reporting to a Callback, or synchronously from a file path. The callback gets the bitmap on
 * completion and null on failure or cancellation. File decoding can take two passes. The first
 * reads only the bounds so calculateInSampleSize can pick a power-of-two factor, and the second
 * decodes the pixels at that factor.
 */
package cn.velvotor.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class BitmapUtils {

    public interface Callback {
        void onFinish(Bitmap bitmap);
    }

    public BitmapUtils() {

    }

    public static void loadBitmapFromNetwork(String url, Callback callback){
        loadBitmapFromNetwork(url, 0, 0, callback);

    }
    public static void loadBitmapFromNetwork(String url, int destWidth, int destHeight, final Callback callback) {
        // A target size is built only when both dimensions are positive; otherwise null is passed
        // as the size.
        ImageSize targetSize = (destWidth > 0 && destHeight > 0) ? new ImageSize(destWidth, destHeight) : null;
        ImageLoader.getInstance().loadImage(url, targetSize, new ImageLoadingListener() {


            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onFinish(null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onFinish(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onFinish(null);
            }
        });
    }

    public static Bitmap loadBitmapFromLocal(String url) {
        return loadBitmapFromLocal(url, 0, 0);
    }

    /**
     * The bounds pass runs only when destWidth is positive; with a width of 0 the file is decoded
     * once at full size.
     */
    public static Bitmap loadBitmapFromLocal(String url, int destWidth, int destHeight) {
        Bitmap result = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        if (destWidth > 0) {
            // First pass reads only the bounds to pick a sample size
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(url, options);
            int SampleSize = calculateInSampleSize(options, destWidth,
                    destHeight);
            options.inSampleSize = SampleSize;
            // The flag must be cleared before the second decode, or that decode would again return
            // no bitmap.
            options.inJustDecodeBounds = false;
        }
        result = NBSBitmapFactoryInstrumentation.decodeFile(url, options);

        return result;

    }

    private static Bitmap getScaledBitmap(Bitmap bmp, int destWidth,
                                          int destHeight, boolean filter) {
        if (bmp == null)
            return null;
        return Bitmap.createScaledBitmap(bmp, destWidth, destHeight, filter);
    }

    /**
     * Doubles the factor while half of each dimension, divided by the factor, still exceeds the
     * request in both directions. Example: 4000x3000 against 500x500 gives halves 2000 and 1500.
     * Factor 2 leaves 1000 and 750, both still above 500, so the factor becomes 4, where 375 ends
     * the loop.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            while ((heightRatio / inSampleSize) > reqHeight
                    && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
