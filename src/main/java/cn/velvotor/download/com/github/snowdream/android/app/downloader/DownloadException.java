/*
 * Checked exception carrying the message, and optionally the cause, of a failed download.
 */
package cn.velvotor.download.com.github.snowdream.android.app.downloader;

/**
 * Why a download failed, passed to TaskListener.onError.
 */
public class DownloadException extends Exception {
    private static final long serialVersionUID = 1L;

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
