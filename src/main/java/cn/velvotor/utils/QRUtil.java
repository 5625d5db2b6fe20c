/*
 * Encodes text with zxing's MultiFormatWriter into a BitMatrix, then paints the matrix pixel by
 * pixel into an ARGB bitmap. Both public methods share toBitmap and pass encoding failures on as
 * WriterException.
 */
package cn.velvotor.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws codes with zxing: a QR code (two-dimensional) or a Code 128 bar code (one-dimensional),
 * black on white.
 */
public class QRUtil {

    public static Bitmap CreateTwoDCode(String content, int width, int height)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // UTF-8 lets non-Latin text such as Chinese be encoded, and a margin of 1 module keeps the
        // white border narrow.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width,
                height, hints);
        return toBitmap(matrix);
    }

    public static Bitmap CreateOneDCode(String content, int width, int height)
            throws WriterException {
        // No hints are passed, so the Code 128 bar code uses zxing's default settings.
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width,
                height);
        return toBitmap(matrix);
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // Row-major buffer: pixel (x, y) sits at y * w + x, so (2, 1) in a 10-wide matrix is index
        // 12. This is the layout setPixels reads with stride w.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
