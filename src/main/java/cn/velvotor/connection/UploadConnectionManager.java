/*
 * Uploads an image file as a POST to image, with a type field of avatar or review from the two
 * shortcuts.
 */
package cn.velvotor.connection;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class UploadConnectionManager extends BlinqConnectionManager {
    public static void uploadAvatar(String filePath, HttpResponseHandler handler) {
        uploadImage(filePath, "avatar", handler);
    }

    public static void uploadReview(String filePath, HttpResponseHandler handler) {
        uploadImage(filePath, "review", handler);
    }

    public static void uploadImage(String filePath, String type, HttpResponseHandler handler){
        File myFile = new File(filePath);
        RequestParams params = new RequestParams();
        params.put("type", type);
        // If the file is missing, the error goes to handler.onException and nothing is posted. The
        // content type is always image/jpeg, whatever the file holds.
        try {
            params.put("image", myFile, "image/jpeg");
        } catch (FileNotFoundException e) {
            handler.onException(new ConnectionException(e.getMessage(), e));
            return;
        }
        post("image", params, handler);
    }
}
