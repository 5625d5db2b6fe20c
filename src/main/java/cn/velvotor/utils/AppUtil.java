/*
 * Static helpers for an Android client. They list non-system installed packages, launch an app by
 * package, and start an APK install or open settings when unknown sources are disabled. They also
 * check for and delete downloaded APKs under /mnt/sdcard/blinq/android/downloader/.
 * createOrUpdateRecord and checkRecord share dl.txt in that same directory: the first appends
 * downloaded file ids joined by '#', and the second reads them back as integers. The rest check SD
 * card state, the top activity and the device id.
 */
package cn.velvotor.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class AppUtil {
    // 使用PackageManager获得已安装应用的信息
    public static List<PackageInfo> getAllApps(Context context) {
        // Keeps only packages whose FLAG_SYSTEM bit is clear. The masked value is either 0 or the
        // flag bit itself, so "<= 0" acts as "== 0".
        List<PackageInfo> apps = new ArrayList<>();
        PackageManager pManager = context.getPackageManager();
        // 获取手机内所有应用
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++) {
            PackageInfo pak = paklist.get(i);
            // 判断是否为非系统预装的应用程序
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                // customs applications
                apps.add(pak);
            }
        }
        return apps;
    }

    /**
     * Compares package names without regard to case, and only against non-system apps, so a
     * preinstalled system package reports false. A null packageName never matches and returns
     * false.
     */
    public static boolean checkInstall(Context context, String packageName) {
        boolean flag = false;
        List<PackageInfo> packageInfos = getAllApps(context);
        for (int i = 0; i < packageInfos.size(); i++) {
            String pName = packageInfos.get(i).packageName;
            if (packageName != null && packageName.equalsIgnoreCase(pName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * If the package is not installed, the exception is printed and the method returns without
     * launching. Otherwise it queries the MAIN/LAUNCHER activities restricted to that package,
     * takes the first match and starts it in a new task. When the package has no launcher
     * activity, nothing is started.
     */
    public static void startAppByPackageName(Context context, String pName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the file name by plain concatenation, so path must end with a separator: "/dl/" +
     * "app" gives "/dl/app.apk". INSTALL_NON_MARKET_APPS is read with a default of 0, so an unset
     * value also leads to the settings screen instead of the installer. Unlike installApp, no
     * FLAG_ACTIVITY_NEW_TASK is set here, so the context passed in should be an Activity.
     */
    public static void installAppByFile(Context context, String path, String fileName) {
        final String name = path + fileName + ".apk";
        int result = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        if (result == 0) {//未允许未知来源，跳转到应用设置页面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
            context.startActivity(intent);
        } else {//开始安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(name)), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Takes the full APK path as is, with no ".apk" appended. It sets FLAG_ACTIVITY_NEW_TASK on
     * both intents, so an application or service context works too.
     */
    public static void installApp(Context context, String fileName) {
        final String name = fileName;
        int result = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        if (result == 0) {//未允许未知来源，跳转到应用设置页面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {//开始安装
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(name)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    //check文件是否存在
    public static boolean checkDownload(DownloadTask task) {
        // The same fixed directory that holds dl.txt; the task name plus ".apk" gives the expected
        // file, e.g. task "game" maps to ".../downloader/game.apk".
        String path = "/mnt/sdcard/blinq/android/downloader/";
        final String name = path + task.getName() + ".apk";
        File f = new File(name);
        return f.exists();
    }

    /**
     * Overload for callers that already hold the full path.
     */
    public static boolean checkDownload(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }

    //删除文件
    public static boolean deleteDownload(DownloadTask task) {
        // Returns true only when the file existed and delete() succeeded; a missing file returns
        // false without trying to delete.
        String path = "/mnt/sdcard/blinq/android/downloader/";
        final String name = path + task.getName() + ".apk";
        File f = new File(name);
        if (f.exists()) {
            boolean result = f.delete();
            return result;
        }
        return false;
    }

    public static boolean deleteDownload(String filePath) {
        File f = new File(filePath);
        if (f.exists()) {
            boolean result = f.delete();
            return result;
        }
        return false;
    }

    //检验SD卡可用性
    public static boolean isSdcardExist() {
        // True only for MEDIA_MOUNTED; a card mounted read-only reports a different state and
        // gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 下载完成，下载文件id记录到sdcard以备查询
     */

    public static void createOrUpdateRecord(String fileId) {
        // Keeps dl.txt as ids separated by '#', with no leading or trailing '#', e.g. "12#34". A
        // new id is appended only when it is not already listed; when the file is missing, the
        // directory is created and the id is written alone. I/O errors are printed and swallowed,
        // so the record may silently stay unchanged.
        System.out.println("AppUtil.createOrUpdateRecord");
        String recordName = "dl.txt";
        File recordFile = new File("/mnt/sdcard/blinq/android/downloader/", recordName);
        if (recordFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(recordFile);
                try {
                    // available() gives the remaining length of a local file, so the buffer is
                    // sized to hold the whole record in one read.
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    fis.read(buffer);
                    String res = EncodingUtils.getString(buffer, "UTF-8");
                    System.out.println("AppDownloadActivity.createOrUpdateRecord" + res);
                    fis.close();
                    // Wrapping both sides in '#' limits the test to whole entries: "#12#34#"
                    // contains "#34#" but not "#3#", so id 3 is still appended even though "34"
                    // contains its digit.
                    if (res == null || !("#" + res + "#").contains("#" + fileId + "#")) {
                        // The old file is deleted and recreated, then rewritten with the extended
                        // list, e.g. "12#34" becomes "12#34#56".
                        recordFile.delete();
                        res += "#" + fileId;
                        File file = new File("/mnt/sdcard/blinq/android/downloader/", recordName);
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(res.getBytes("UTF-8"));
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                System.out.println("AppDownloadActivity.createOrUpdateRecord" + fileId);
                // Creates the directory tree first; without it, createNewFile would throw
                // IOException on a fresh device.
                File file = new File("/mnt/sdcard/blinq/android/downloader/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                recordFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(recordFile);
                fos.write(fileId.getBytes("UTF-8"));
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every id in dl.txt as an Integer, but only when the file holds at least count
     * entries; otherwise the array is empty. For "12#34", count 2 gives [12, 34] and count 3 gives
     * []. Any entry that is not a number raises NumberFormatException, which is caught and leads
     * to the empty array at the end. An empty file splits into one empty entry, which fails to
     * parse and also yields []. A missing file likewise gives [].
     */
    public static Integer[] checkRecord(int count) {
        String recordName = "dl.txt";
        File recordFile = new File("/mnt/sdcard/blinq/android/downloader/", recordName);
        if (recordFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(recordFile);
                try {
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    fis.read(buffer);
                    String res = EncodingUtils.getString(buffer, "UTF-8");
                    System.out.println("AppDownloadActivity.createOrUpdateRecord" + res);
                    fis.close();
                    if (res == null || res.length() < 0) {
                        return new Integer[]{};
                    }
                    String[] arr = res.split("#");
                    boolean isBiggerOrEq = false;
                    if (arr == null || arr.length < 0) {
                        return new Integer[]{};
                    } else {//数组存在
                        // A count of 0 or less is always met, so every parsed id is returned.
                        if (arr.length >= count) {//数量达标
                            isBiggerOrEq = true;
                        }
                        Integer[] integers = new Integer[arr.length];
                        for (int i = 0; i < arr.length; i++) {
                            integers[i] = Integer.valueOf(arr[i]);
                        }
                        if (isBiggerOrEq) return integers;
                        else return new Integer[]{};
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return new Integer[]{};
    }

    //判断指定Activity是否在前台
    public static boolean isActivityRunning(Context mContext, String activityClassName) {
        // Asks for only the most recent task and compares its top activity's fully qualified class
        // name, so a short class name never matches.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
        if (info != null && info.size() > 0 && info.get(0).topActivity.getClassName().equals(activityClassName)) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" instead of null when the telephony service reports no device id; reading the
     * device id needs the READ_PHONE_STATE permission.
     */
    public static String getImei(final Context context) {
        TelephonyManager mTm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mTm.getDeviceId() == null ? "" : mTm.getDeviceId();
    }
}
