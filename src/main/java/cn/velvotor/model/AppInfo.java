/*
 * Downloadable app entry stored through ORMLite, with load_time as its primary key rather than id.
 * Name, description, logo, platform download URLs, time window, status and per-platform amounts
 * are persisted columns. progress and stop have no @DatabaseField, so they live only in memory
 * while a download runs and come back as 0 and false when a row is reloaded.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;

public class AppInfo extends BaseEntity {
    @DatabaseField
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String desc;
    @DatabaseField
    public String logo;
    @DatabaseField
    public String downloadlistid;
    @DatabaseField
    public String downloadurl_ios;

    @DatabaseField
    public String downloadurl_android;

    @DatabaseField
    public String starttime;
    @DatabaseField
    public String endtime;
    @DatabaseField
    public String updatetime;
    @DatabaseField
    public String status;
    @DatabaseField
    public String android_amount;
    @DatabaseField
    public String ios_amount;
    @DatabaseField
    public String alias_name;
    /**
     * Acts as the row key, so two entries saved with the same load_time map to one row.
     */
    @DatabaseField(id = true)
    public long load_time;
    public int progress;
    public boolean stop;//暂停下载标识

    @Override
    public String toString() {
        // Leaves out the two amount fields, load_time, progress and stop, so the output shows no
        // download state.
        return "AppInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", logo='" + logo + '\'' +
                ", downloadlistid='" + downloadlistid + '\'' +
                ", downloadurl_ios='" + downloadurl_ios + '\'' +
                ", downloadurl_android='" + downloadurl_android + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", status='" + status + '\'' +
                ", alias_name='" + alias_name + '\'' +
                '}';
    }
}
