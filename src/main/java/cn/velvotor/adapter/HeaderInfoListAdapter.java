/*
 * Lists flash-sale session headers. Each HeadTag's name goes into the time label, and every row
 * gets the same fixed "about to start" status. Row views are inflated once and cached in a Texts
 * tag for reuse.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.NewModel.HeadTag;

import java.util.ArrayList;
import java.util.List;

public class HeaderInfoListAdapter extends BaseAdapter {
    Context con;
    /**
     * The empty default is overwritten by the constructor, so the list passed in must not be null
     * or getCount fails.
     */
    List<HeadTag> headTags = new ArrayList<>();

    public HeaderInfoListAdapter(Context c, List<HeadTag> headTags) {
        con = c;
        this.headTags = headTags;
    }

    @Override
    public int getCount() {
        return headTags.size();
    }

    @Override
    public Object getItem(int position) {
        return headTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Texts texts;
        // The layout is inflated with no parent only when no recycled view is offered; otherwise
        // the cached Texts holder is reused.
        if(convertView == null) {
            convertView = LayoutInflater.from(con).inflate(R.layout.flash_sale_event_item, null);
            texts = new Texts();
            texts.tv_event_status = (TextView) convertView.findViewById(R.id.tv_event_status);
            texts.tv_event_time = (TextView) convertView.findViewById(R.id.tv_event_time);
            convertView.setTag(texts);
        } else {
            texts = (Texts) convertView.getTag();
        }
        texts.tv_event_time.setText(headTags.get(position).name);
        // The status text is the same for every row, whatever the tag holds.
        texts.tv_event_status.setText("即将开抢");
        return convertView;
    }

    class Texts {
        TextView tv_event_status;
        TextView tv_event_time;
    }
}
