/*
 * Adds download progress (percent and rate) and task add, delete and stop events to TaskListener's
 * start, finish and error callbacks.
 */
package cn.velvotor.download.com.github.snowdream.android.app.downloader;

public interface DownloadListener extends TaskListener {
    public void onProgress(int percent, int rate);

    public void onAdd(DownloadTask task);

    public void onDelete(DownloadTask task);

    public void onStop(DownloadTask task);
}
