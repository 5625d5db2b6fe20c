/*
 * Integer codes for a download task's state: pending, running, stopped, finished, failed and
 * deleted, each with a distinct int value.
 */
package cn.velvotor.download.com.github.snowdream.android.app.downloader;

public class DownloadStatus {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_FAILED = 6;
    public static final int STATUS_DELETED = 7;
}
