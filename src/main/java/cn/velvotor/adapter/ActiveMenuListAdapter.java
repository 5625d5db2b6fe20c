/*
 * Binds a list of activity entries to rows that show an image, a title, a date range and a
 * description, plus a join button and a favorite toggle. Callers hand the entries in through
 * setDatas, which refreshes the list; getView then reads each row's entry by its position on every
 * bind. The join button opens the detail screen for that entry. The favorite icon asks a
 * logged-out user to log in. Otherwise it sends an add or delete request, and on success flips the
 * entry's is_favorite flag in memory and refreshes, so the next bind redraws the icon.
 */
package cn.velvotor.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.ActiveDetailActivity;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.Adv;
import cn.velvotor.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class ActiveMenuListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setDatas is called; getCount then reports zero rows, so getView is not reached.
     */
    private List<Adv> mDatas;

    public ActiveMenuListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and refreshes at once; later
     * changes made by the caller show only after another refresh.
     */
    public void setDatas(List<Adv> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across data changes.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row is inflated and its child views are cached once in a
        // ViewHolder stored as the tag; reused rows read the holder back.
        if (convertView == null) {
            // Inflating with a null root means the layout_* attributes on the item's root element
            // are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.active_title = (TextView) convertView.findViewById(R.id.active_title);
            viewHolder.active_value_date = (TextView) convertView.findViewById(R.id.active_value_date);
            viewHolder.active_comment = (TextView) convertView.findViewById(R.id.active_comment);
            viewHolder.collectImage = (ImageView) convertView.findViewById(R.id.collect);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.active_image);
            viewHolder.join = (TextView) convertView.findViewById(R.id.join);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Image size comes from the screen: width is screen width minus getPixels(30), height is
        // half the screen width minus getPixels(15); with a 1080 screen and values 90 and 45 this
        // gives 990 by 495.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewUtils.getScreenWidth() - ViewUtils.getPixels(30.0F, mContext), ViewUtils.getScreenWidth() / 2 - ViewUtils.getPixels(15.0F, mContext), 1);
        viewHolder.image.setLayoutParams(lp);


        // Listeners are set again on every bind because a recycled row would otherwise keep the
        // listener, and so the position, of the entry it showed before.
        viewHolder.join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(mContext, ActiveDetailActivity.class);
                intent.putExtra("activeType", mDatas.get(position).type);
                intent.putExtra("activeId", mDatas.get(position).id);
                mContext.startActivity(intent);
            }
        });

        // Only the string "1", compared ignoring case, counts as favorited; null or any other
        // value shows the empty icon.
        if ("1".equalsIgnoreCase(mDatas.get(position).is_favorite)) {
            viewHolder.collectImage.setImageResource(R.drawable.favorite_ed);
        } else {
            viewHolder.collectImage.setImageResource(R.drawable.favorite_no);
        }
        viewHolder.collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Without a current user no request is sent; the login screen opens and the icon
                // stays as it is.
                if (BlinqApplication.mCurrentUser == null) {
                    Intent loginActivity = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(loginActivity);
                    return;
                }

                if (!"1".equalsIgnoreCase(mDatas.get(position).is_favorite)) {//添加收藏
                    // The id is parsed with Integer.parseInt, so it must be a decimal integer
                    // string.
                    HttpService.addLikeProduct("activity",Integer.parseInt(mDatas.get(position).id) ,new HttpBase.HttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject responseObj) {

                            // The flag is changed only after the server confirms, and the refresh
                            // rebinds this row with the new icon.
                            mDatas.get(position).is_favorite = "1";
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onException(ConnectionException exception) {
                            // On failure the flag is left unchanged and the server's message is
                            // shown.
                            Toast.makeText(mContext, exception.getServerMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {               //取消收藏
                    HttpService.delLikeProduct("activity",Integer.parseInt(mDatas.get(position).id) ,new HttpBase.HttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject responseObj) {
                            mDatas.get(position).is_favorite = "0";
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onException(ConnectionException exception) {
                            Toast.makeText(mContext, exception.getServerMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        viewHolder.active_title.setText(mDatas.get(position).name);
        // Only non-empty strings beginning with "http" are loaded from the network; null, empty or
        // other values show a bundled drawable instead.
        if (mDatas.get(position).image != null && !"".equalsIgnoreCase(mDatas.get(position).image) && mDatas.get(position).image.startsWith("http")) {
            ImageLoader.getInstance().displayImage(mDatas.get(position).image, viewHolder.image);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837950", viewHolder.image);
        }
        // Dates are joined as "start ~ end" without any formatting.
        viewHolder.active_value_date.setText(mDatas.get(position).start_date + " ~ " + mDatas.get(position).end_date);
        viewHolder.active_comment.setText(mDatas.get(position).description);
        return convertView;
    }

    /**
     * Returns the same list held by the adapter, or null before setDatas.
     */
    public List<Adv> getDatas() {
        return mDatas;
    }

    class ViewHolder {
        TextView join;
        TextView active_comment;
        TextView active_title;
        ImageView collectImage;
        TextView active_value_date;
        ImageView image;
    }
}
