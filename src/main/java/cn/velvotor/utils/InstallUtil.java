package cn.velvotor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class InstallUtil {

    /** Opens the system installer for the apk file at apkPath; does nothing if it is missing. */
    public static void install(Context context, String apkPath) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriFor(context, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * A content uri from the app's FileProvider (authority PACKAGE.fileprovider, paths in
     * res/xml/file_paths.xml); a plain file uri when the provider is not declared.
     */
    private static Uri uriFor(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }
}
