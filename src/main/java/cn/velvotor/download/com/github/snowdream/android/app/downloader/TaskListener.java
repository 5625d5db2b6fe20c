/*
 * Callbacks for a download task starting, finishing or failing, each receiving the task concerned.
 */
package cn.velvotor.download.com.github.snowdream.android.app.downloader;

public interface TaskListener {
    public void onError(DownloadTask task, DownloadException ex);

    public void onIStart(DownloadTask task);

    public void onFinish(DownloadTask task);
}
