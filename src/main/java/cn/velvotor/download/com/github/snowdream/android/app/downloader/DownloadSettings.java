package cn.velvotor.download.com.github.snowdream.android.app.downloader;

/**
 * Defaults allow ten queued tasks and ten threads per task, with an empty storage root.
 */
public class DownloadSettings {
    /**
     * Allow no more than the max_tasks enqueue
     */
    private int max_tasks = 10;

    /**
     * Allow a task use no more than max_threads to download
     */
    private int max_threads = 10;

    /**
     * The root directory which storage the downloaded file.
     */
    private String storage_path = "";
}
