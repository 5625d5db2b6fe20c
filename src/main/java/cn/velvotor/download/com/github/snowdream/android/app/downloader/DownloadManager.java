package cn.velvotor.download.com.github.snowdream.android.app.downloader;

import android.content.Context;
import android.util.Log;

import cn.velvotor.download.com.github.snowdream.android.app.downloader.dao.ISql;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.dao.ISqlImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads tasks over HTTP into DOWNLOAD_DIR/NAME.apk, a few at a time, and reports through the
 * listener given with each call (the task's own listener when that is null). A stopped download
 * resumes from the bytes already on disk when the server supports ranges. Progress goes to
 * onProgress(task id, percent) and is kept in the task's size and in the task store. Running
 * downloads are shared by all managers, so any manager can stop or delete them.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    /** Same folder as AppUtil.checkDownload looks in. */
    public static final String DOWNLOAD_DIR = "/mnt/sdcard/blinq/android/downloader/";
    private static final int MAX_PARALLEL = 3;
    private static final int MAX_REDIRECTS = 5;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(MAX_PARALLEL);
    /** Task id to its queued or running job. */
    private static final HashMap<Integer, Job> JOBS = new HashMap<Integer, Job>();

    private final ISql mSql;

    public DownloadManager(Context context) {
        mSql = new ISqlImpl(context);
    }

    /** The file a task downloads into. */
    private static File fileOf(DownloadTask task) {
        return new File(DOWNLOAD_DIR + task.getName() + ".apk");
    }

    private static DownloadListener pick(DownloadTask task, DownloadListener listener) {
        return listener != null ? listener : task.getListener();
    }

    /**
     * Registers the task in the store and reports onAdd. For a task that is already downloading,
     * only its listener is replaced, so its progress now goes to the new one.
     */
    public void add(DownloadTask task, DownloadListener listener) {
        synchronized (JOBS) {
            Job job = JOBS.get(task.getId());
            if (job != null) {
                job.listener = pick(task, listener);
                return;
            }
        }
        save(task, true);
        DownloadListener l = pick(task, listener);
        if (l != null) {
            l.onAdd(task);
        }
    }

    /** Starts or resumes the download; does nothing while the task is already queued/running. */
    public void start(DownloadTask task, DownloadListener listener) {
        Job job;
        synchronized (JOBS) {
            if (JOBS.containsKey(task.getId())) {
                return;
            }
            // The file exists from now on, so the list does not take the task for a missing one.
            File file = fileOf(task);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.w(TAG, "cannot create " + file, e);
            }
            boolean resume = task.getStatus() == DownloadStatus.STATUS_STOPPED
                    || (task.getSize() > 0 && task.getSize() < 100);
            job = new Job(task, pick(task, listener), resume);
            JOBS.put(task.getId(), job);
        }
        task.setStatus(DownloadStatus.STATUS_PENDING);
        task.setLoadWait(true);
        save(task, true);
        EXECUTOR.execute(job);
    }

    /** Pauses a running download; the bytes so far stay on disk. Reports onStop. */
    public void stop(DownloadTask task, DownloadListener listener) {
        Job job;
        synchronized (JOBS) {
            job = JOBS.get(task.getId());
        }
        if (job != null) {
            job.listener = pick(task, listener);
            job.stopped = true;
            // The job reports onStop itself when it leaves its loop.
            return;
        }
        if (task.getStatus() != DownloadStatus.STATUS_FINISHED) {
            task.setStatus(DownloadStatus.STATUS_STOPPED);
            save(task, false);
        }
        DownloadListener l = pick(task, listener);
        if (l != null) {
            l.onStop(task);
        }
    }

    /** Cancels the download if any, removes its file and its stored record. Reports onDelete. */
    public void delete(DownloadTask task, DownloadListener listener) {
        Job job;
        synchronized (JOBS) {
            job = JOBS.remove(task.getId());
        }
        if (job != null) {
            job.deleted = true;
        }
        File file = fileOf(task);
        if (file.exists()) {
            file.delete();
        }
        try {
            mSql.deleteDownloadTask(task);
        } catch (SQLException e) {
            Log.w(TAG, "delete failed", e);
        }
        task.setStatus(DownloadStatus.STATUS_DELETED);
        task.setSize(0);
        DownloadListener l = pick(task, listener);
        if (l != null) {
            l.onDelete(task);
        }
    }

    /** Writes the task to the store: insert-or-replace, or update only. */
    private void save(DownloadTask task, boolean insert) {
        try {
            if (insert) {
                mSql.addDownloadTask(task);
            } else {
                mSql.updateDownloadTask(task);
            }
        } catch (SQLException e) {
            Log.w(TAG, "saving task " + task.getId() + " failed", e);
        }
    }

    private class Job implements Runnable {
        final DownloadTask task;
        final boolean resume;
        volatile DownloadListener listener;
        volatile boolean stopped;
        volatile boolean deleted;

        Job(DownloadTask task, DownloadListener listener, boolean resume) {
            this.task = task;
            this.listener = listener;
            this.resume = resume;
        }

        @Override
        public void run() {
            try {
                if (stopped || deleted) {
                    finishStopped();
                    return;
                }
                task.setStatus(DownloadStatus.STATUS_RUNNING);
                task.setLoadWait(false);
                save(task, false);
                DownloadListener l = listener;
                if (l != null) {
                    l.onIStart(task);
                }
                download();
            } catch (Exception e) {
                Log.w(TAG, "download " + task.getId() + " failed", e);
                end();
                if (deleted) {
                    return;
                }
                task.setStatus(DownloadStatus.STATUS_FAILED);
                save(task, false);
                DownloadListener l = listener;
                if (l != null) {
                    l.onError(task, e instanceof DownloadException ? (DownloadException) e
                            : new DownloadException(String.valueOf(e.getMessage()), e));
                }
            }
        }

        private void download() throws IOException, DownloadException {
            if (task.getUrl() == null || task.getUrl().length() == 0) {
                throw new DownloadException("no download url");
            }
            File file = fileOf(task);
            long done = resume && file.exists() ? file.length() : 0;
            HttpURLConnection conn = open(task.getUrl(), done);
            InputStream in = null;
            FileOutputStream out = null;
            try {
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new DownloadException("server answered " + code);
                }
                boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long total = parseLength(conn.getHeaderField("Content-Length"));
                if (total >= 0) {
                    total += done;
                }
                in = conn.getInputStream();
                out = new FileOutputStream(file, append);
                byte[] buffer = new byte[8192];
                int lastPercent = (int) task.getSize();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopped || deleted) {
                        out.close();
                        out = null;
                        finishStopped();
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent > 99) {
                            percent = 99;
                        }
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            task.setSize(percent);
                            save(task, false);
                            DownloadListener l = listener;
                            if (l != null) {
                                l.onProgress(task.getId(), percent);
                            }
                        }
                    }
                }
                out.close();
                out = null;
                if (total > 0 && done < total) {
                    throw new DownloadException("connection closed after " + done + " of "
                            + total + " bytes");
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // already failing or done
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // already failing
                    }
                }
                conn.disconnect();
            }
            end();
            task.setSize(100);
            task.setInstall(0);
            task.setStatus(DownloadStatus.STATUS_FINISHED);
            save(task, false);
            DownloadListener l = listener;
            if (l != null) {
                l.onProgress(task.getId(), 100);
                l.onFinish(task);
            }
        }

        /** Leaves the job list; a deleted task's file is removed once the stream is closed. */
        private void end() {
            synchronized (JOBS) {
                if (JOBS.get(task.getId()) == this) {
                    JOBS.remove(task.getId());
                }
                if (deleted && !JOBS.containsKey(task.getId())) {
                    fileOf(task).delete();
                }
            }
        }

        private void finishStopped() {
            end();
            if (deleted) {
                return;
            }
            task.setStatus(DownloadStatus.STATUS_STOPPED);
            save(task, false);
            DownloadListener l = listener;
            if (l != null) {
                l.onStop(task);
            }
        }
    }

    /** Opens the url, asking for the bytes from offset on, and follows redirects by hand. */
    private static HttpURLConnection open(String url, long offset) throws IOException {
        String location = url;
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(false);
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300 && code < 400 && conn.getHeaderField("Location") != null) {
                location = new URL(new URL(location), conn.getHeaderField("Location")).toString();
                conn.disconnect();
                continue;
            }
            return conn;
        }
        throw new IOException("too many redirects for " + url);
    }

    private static long parseLength(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
