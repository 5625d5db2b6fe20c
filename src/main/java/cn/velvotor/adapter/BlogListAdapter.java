/*
 * Shows a list of blog entries, each with an image and a title. When need_countdown is set, an
 * entry also gets a countdown whose colours and text follow three phases: not yet started, running
 * and ended. startCountDown creates a Timer that ticks once per second and, through the Activity's
 * UI thread, re-runs initTimeStatus on every row view handed out so far, so times update without
 * rebinding data. stopCountDown cancels that timer and must come after startCountDown, since
 * mTimer is only assigned there. getView stores the bound Blog in each view's holder so the tick
 * knows what to draw.
 */
package cn.velvotor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.Blog;
import cn.velvotor.utils.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BlogListAdapter extends BaseAdapter {

    private List<Blog> mDatas;

    /**
     * Created anew by each startCountDown call; calling it twice without stopCountDown leaves the
     * first timer running.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Held weakly so the timer does not keep the Activity reachable; once it has been collected,
     * ticks do nothing.
     */
    private WeakReference<Activity> mContext;

    /**
     * Every row view returned by getView, so the tick can refresh them; recycled views are the
     * same objects, so the set holds one entry per distinct view.
     */
    private HashSet<View> cells = new HashSet<View>();

    public void startCountDown(Activity context) {
        mContext = new WeakReference<Activity>(context);
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // The timer runs on its own background thread, so view updates are posted to the
                // UI thread, where getView also adds to cells, keeping iteration and insertion on
                // one thread.
                if (mContext.get() != null) {
                    mContext.get().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            Iterator<View> iterator = cells.iterator();
                            while (iterator.hasNext()) {
                                View convertView = iterator.next();
                                ViewHolder holder = (ViewHolder) convertView.getTag();
                                initTimeStatus(holder.blog, holder.title, holder.time, holder.status, holder.icon,
                                        holder.countDownContainer, holder.banner);
                            }
                        }
                    });
                }
            }
        };
        mTimer = new Timer();
        // The first tick runs immediately (delay 0), then every 1000 ms.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public void stopCountDown() {
        mTimer.cancel();
    }

    public void setDatas(List<Blog> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed; rows are driven only through mDatas by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;

        // A new view is inflated and tagged with its holder only when the list has no view to
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_list_item, null);
            viewholder = new ViewHolder();
            viewholder.image = (ImageView) convertView.findViewById(R.id.blog_list_item_pic);
            viewholder.title = (TextView) convertView.findViewById(R.id.blog_list_item_title);
            viewholder.icon = (ImageView) convertView.findViewById(R.id.blog_list_item_clock);
            viewholder.time = (TextView) convertView.findViewById(R.id.blog_list_item_time);
            viewholder.status = (TextView) convertView.findViewById(R.id.blog_list_item_status);
            viewholder.countDownContainer = convertView.findViewById(R.id.blog_list_item_countdown);
            viewholder.banner = convertView.findViewById(R.id.blog_list_item_banner);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        cells.add(convertView);

        Blog blog = mDatas.get(position);
        // The holder remembers its current Blog because the timer tick reads it from the view's
        // tag rather than from a position.
        viewholder.blog = blog;
        viewholder.title.setText(blog.title);
        ImageLoader.getInstance().displayImage(blog.image, viewholder.image);
        // The banner is reset to pink on each bind; initTimeStatus then overrides it for countdown
        // entries.
        viewholder.banner.setBackgroundColor(viewholder.banner.getContext().getResources().getColor(R.color.pink));
        initTimeStatus(blog, viewholder.title, viewholder.time, viewholder.status, viewholder.icon,
                viewholder.countDownContainer, viewholder.banner);

        return convertView;
    }

    /**
     * Picks the phase by comparing the current time with start_time and end_time; e.g. a start 90
     * seconds ahead passes 90000 ms to DateUtil.dateDiff and is labelled as starting. Countdown
     * entries need non-null start_time and end_time.
     */
    private void initTimeStatus(Blog blog, TextView tvTitle, TextView tvTime, TextView tvStatus, ImageView icon,
            View countDownContainer, View banner) {
        if (blog.need_countdown) {
            countDownContainer.setVisibility(View.VISIBLE);
            // The clock is read again in each comparison, so a boundary crossed between reads is
            // settled on the next tick.
            if (System.currentTimeMillis() < blog.start_time.getTime()) {
                tvTime.setText(DateUtil.dateDiff(blog.start_time.getTime() - System.currentTimeMillis()));
                tvStatus.setText("开始");
                tvTime.setTextColor(tvTime.getContext().getResources().getColor(R.color.pink));
                tvStatus.setTextColor(tvStatus.getContext().getResources().getColor(R.color.white));
                tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.white));
                icon.setImageResource(R.drawable.icon_clock);
                banner.setBackgroundColor(banner.getContext().getResources().getColor(R.color.pink));
            } else if (System.currentTimeMillis() >= blog.start_time.getTime()
                    && System.currentTimeMillis() <= blog.end_time.getTime()) // 进行中
            {
                tvTime.setText(DateUtil.dateDiff(blog.end_time.getTime() - System.currentTimeMillis()));
                tvStatus.setText("结束");
                tvTime.setTextColor(tvTime.getContext().getResources().getColor(R.color.cms_blue));
                tvStatus.setTextColor(tvStatus.getContext().getResources().getColor(R.color.white));
                tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.white));
                icon.setImageResource(R.drawable.icon_clock_blue);
                banner.setBackgroundColor(banner.getContext().getResources().getColor(R.color.cms_blue));
            } else // 已结束
            {
                // Ended entries show a fixed zero time and grey styling, and the banner gets a
                // literal dark grey colour.
                tvTime.setText("00:00:00");
                tvStatus.setText("已结束");
                tvTime.setTextColor(tvTime.getContext().getResources().getColor(R.color.blog_list_grey));
                tvStatus.setTextColor(tvStatus.getContext().getResources().getColor(R.color.blog_list_grey));
                tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.blog_list_grey));
                icon.setImageResource(R.drawable.icon_clock_grey);
                banner.setBackgroundColor(0xff545454);
            }
        } else {
            // INVISIBLE rather than GONE keeps the space of the countdown area, so rows with and
            // without a countdown take the same room.
            countDownContainer.setVisibility(View.INVISIBLE);
            tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.white));
        }
    }

    class ViewHolder {
        Blog blog;
        ImageView image;
        TextView title;
        ImageView icon;
        TextView time;
        TextView status;
        View countDownContainer;
        View banner;
    }
}
