/*
 * Shows downloaded AppInfo records, each with an icon, a name, the download time and one action
 * label. The action depends on the device state at bind time. When the record's package
 * (app_pin_no) is installed, the row opens the app through AppUtil. Otherwise, when the apk built
 * by apkPath exists, the row installs it. Otherwise the row shows a removed label and has no
 * click. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.model.NewModel.AppInfo;
import cn.velvotor.utils.AppUtil;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Download records: each finished download with its time and what can be done with it now
 * (open when installed, install when the apk is still on the card).
 */
public class LoadRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<AppInfo> mRecords;
    /**
     * One formatter serves every row. load_time is taken as milliseconds for Date and shown as
     * year-month-day hour:minute in the device's default time zone.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public LoadRecordAdapter(Context context, List<AppInfo> records) {
        mContext = context;
        mRecords = records;
    }

    @Override
    public int getCount() {
        return mRecords == null ? 0 : mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.load_record_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.record_icon);
            holder.name = (TextView) convertView.findViewById(R.id.record_name);
            holder.time = (TextView) convertView.findViewById(R.id.record_time);
            holder.action = (TextView) convertView.findViewById(R.id.record_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppInfo info = mRecords.get(position);
        // app_name is preferred over name, and image over logo. A record with neither icon URL
        // gets the bundled default icon instead.
        holder.name.setText(TextUtils.isEmpty(info.app_name) ? info.name : info.app_name);
        String icon = TextUtils.isEmpty(info.image) ? info.logo : info.image;
        if (TextUtils.isEmpty(icon)) {
            holder.icon.setImageResource(R.mipmap.default_mian_small);
        } else {
            ImageLoader.getInstance().displayImage(icon, holder.icon);
        }
        // A load_time of 0 or less shows empty text, which also clears the time left by a recycled
        // row.
        holder.time.setText(info.load_time > 0 ? mFormat.format(new Date(info.load_time)) : "");

        // The path is computed once and captured by the install listener, so the click installs
        // exactly the file that checkDownload found.
        final String apk = apkPath(info);
        // The order of the checks matters. An installed app wins over a leftover apk, so a record
        // whose apk is still on the card shows open once the app is installed.
        if (!TextUtils.isEmpty(info.app_pin_no) && AppUtil.checkInstall(mContext, info.app_pin_no)) {
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(R.string.app_open);
            // Each branch sets its own listener, or null, because a recycled row would otherwise
            // keep the previous record's click action.
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    AppUtil.startAppByPackageName(mContext, info.app_pin_no);
                }
            });
        } else if (AppUtil.checkDownload(apk)) {
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(R.string.app_install);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    AppUtil.installApp(mContext, apk);
                }
            });
        } else {
            // The apk was removed and the app is not installed: nothing left to do from here.
            holder.action.setVisibility(View.VISIBLE);
            holder.action.setText(R.string.load_record_removed);
            holder.action.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Same place the download list saves its apks to.
     */
    private String apkPath(AppInfo info) {
        // sdcard is joined with no separator, so it must end in one. getName keeps only the last
        // path segment, so an app_name containing '/' can't point outside that folder.
        return BlinqApplication.sdcard + new File(info.app_name + ".apk").getName();
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;
        TextView action;
    }
}
