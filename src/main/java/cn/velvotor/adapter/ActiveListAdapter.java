/*
 * Shows a list of liked activities, each with an image, a plain-text name and a date range. The
 * list is supplied through setDatas and read back through getDatas. Each row's cancel button sends
 * an unlike request for that activity and removes the row only when the request succeeds.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Active;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class ActiveListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setDatas is called; getCount reports 0 for null, so no rows are drawn before data
     * arrives.
     */
    private List<Active> mDatas;
    private int location;

    public ActiveListAdapter(Context c) {
        mContext = c;
    }

    public void setDatas(List<Active> list) {
        // The list is held by reference, and cancel removals change it in place.
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_beauty_active_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.activeImage = (ImageView) convertView.findViewById(R.id.my_beauty_active_image);
            viewHolder.activeName = (TextView) convertView.findViewById(R.id.my_beauty_active_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.cancel = (ImageView) convertView.findViewById(R.id.cancel);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Image width is screen width minus 39dp and height is half the screen width. At 1080px
        // wide and density 3 that gives 1080 - 117 = 963 by 540 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewUtils.getScreenWidth() - ViewUtils.getPixels(39, mContext),
                ViewUtils.getScreenWidth() / 2, Gravity.CENTER_HORIZONTAL);
        viewHolder.activeImage.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(mDatas.get(position).image, viewHolder.activeImage);
        // The name is rendered as HTML and the result is passed through convertHtmlToText before
        // display.
        Spanned activeName = Html.fromHtml(mDatas.get(position).name);
        String activeText = StrUtils.convertHtmlToText(activeName.toString());
        viewHolder.activeName.setText(activeText);
        // Shown as "start_date~end_date" exactly as stored on the item.
        viewHolder.time.setText(mDatas.get(position).start_date + "~" + mDatas.get(position).end_date);
        viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NBSEventTrace.onClickEvent(view);

                // The item is looked up when cancel is tapped, using the position captured when
                // this row was bound.
                final Active item = mDatas.get(position);
                // The item is sent with the type "activity" and its ref_id parsed as an int; a
                // non-numeric ref_id throws NumberFormatException here, before any request is
                // sent.
                HttpService.delLikeProduct("activity", Integer.parseInt(item.ref_id), new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        // The row is removed only after the server confirms, using the item
                        // captured when cancel was tapped.
                        mDatas.remove(item);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onException(ConnectionException exc) {
                        // On failure the row stays and the exception message is shown in a long
                        // toast.
                        Toast.makeText(mContext, exc.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView activeImage, cancel;
        TextView activeName, time;
    }

    /**
     * Returns the same list object the adapter uses, including any removals made by cancel.
     */
    public List<Active> getDatas() {
        return mDatas;
    }
}
