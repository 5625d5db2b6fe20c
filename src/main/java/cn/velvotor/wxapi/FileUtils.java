package cn.velvotor.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import cn.velvotor.BlinqApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * File helpers for sharing and the photo picker.
 */
public class FileUtils {

    /** PNG bytes of the bitmap; recycles it afterwards when needRecycle is set. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Asks the media scanner to index the file at path, so it shows up in the gallery. */
    public static void scan(String path) {
        Context context = BlinqApplication.getContext();
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
