/*
 * Storage contract for download tasks: add, update and delete one task, look up the stored task
 * corresponding to a given task, or load all of them; every operation can throw SQLException, so
 * callers must handle it.
 */
package cn.velvotor.download.com.github.snowdream.android.app.downloader.dao;

import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadTask;

import java.sql.SQLException;
import java.util.List;

public interface ISql {
    public void addDownloadTask(DownloadTask downloadTask) throws SQLException;

    public void updateDownloadTask(DownloadTask downloadTask) throws SQLException;

    public void deleteDownloadTask(DownloadTask downloadTask) throws SQLException;

    public DownloadTask queryDownloadTask(DownloadTask task) throws SQLException;

    public List<DownloadTask> queryForAll() throws SQLException;
}
