package cn.velvotor.download.com.github.snowdream.android.app.downloader;

import android.content.Context;

/**
 * One app to download. size holds the progress in percent (0 to 100); status is one of the
 * DownloadStatus values; install is 1 when installed, 0 when downloaded and waiting to install,
 * -1 otherwise. Tasks are stored by id through ISql.
 */
public class DownloadTask {
    private Context context;
    private DownloadListener listener;
    private int id;
    private String url;
    private String name;
    private String description;
    private String icon;
    private String packageName;
    private int type;
    private long size;
    private int status = DownloadStatus.STATUS_PENDING;
    private int install = -1;
    private int versionCode;
    private boolean loadWait;

    public DownloadTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInstall() {
        return install;
    }

    public void setInstall(int install) {
        this.install = install;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setLoadWait(boolean loadWait) {
        this.loadWait = loadWait;
    }
}
