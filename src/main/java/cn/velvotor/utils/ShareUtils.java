package cn.velvotor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a title, text and link through the system share sheet, optionally with the picture
 * saved before by saveFileToLocal.
 */
public class ShareUtils {
    private final Context mContext;
    private File mLocalImage;

    /**
     * detailId names the task being shared (null for other shares); the reward for a task share
     * is claimed by the task screen itself, so it is not needed here.
     */
    public ShareUtils(Context context, String detailId) {
        mContext = context;
    }

    /** Saves the bitmap as a PNG named fileName in the app's cache; false when writing fails. */
    public boolean saveFileToLocal(Bitmap bitmap, String fileName) {
        if (bitmap == null || fileName == null) {
            return false;
        }
        File dir = mContext.getExternalCacheDir();
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            mLocalImage = file;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the share sheet. The text is the content (or the title when it has none) followed by
     * the url and, for a remote picture, its address. With useLocalImage the picture saved by
     * saveFileToLocal goes along as an attachment.
     */
    public void showShare(String title, String text, String url, String imageUrl,
                          boolean useLocalImage) {
        StringBuilder body = new StringBuilder();
        body.append(StrUtils.isEmpty(text) ? (title == null ? "" : title) : text);
        if (!StrUtils.isEmpty(url)) {
            body.append(body.length() > 0 ? "\n" : "").append(url);
        }
        if (!useLocalImage && !StrUtils.isEmpty(imageUrl)) {
            body.append(body.length() > 0 ? "\n" : "").append(imageUrl);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        Uri image = null;
        if (useLocalImage && mLocalImage != null && mLocalImage.exists()) {
            image = uriFor(mLocalImage);
        }
        if (image != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, title == null ? "" : title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(chooser);
    }

    /** Content uri from the app's FileProvider, or null when it is not declared. */
    private Uri uriFor(File file) {
        try {
            return FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider",
                    file);
        } catch (Exception e) {
            return null;
        }
    }
}
