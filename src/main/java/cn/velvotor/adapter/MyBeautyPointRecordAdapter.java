/*
 * Shows point history records, one per row, each with the point change, a description and the date
 * it was added. The list comes from the constructor or later from setDatas, which swaps the
 * reference and redraws. A null list shows no rows.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.PointHistory;
import cn.velvotor.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyBeautyPointRecordAdapter extends BaseAdapter {

    /**
     * Stays null after the one-argument constructor until setDatas runs.
     */
    private List<PointHistory> mPointHistoryList;

    private Context mContext;

    /**
     * Shared by every instance to parse date_added in the yyyy-MM-dd hh:mm:ss form.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());

    public MyBeautyPointRecordAdapter(Context context, List<PointHistory> mPointHistories) {
        this.mPointHistoryList = mPointHistories;
        mContext = context;
    }

    public MyBeautyPointRecordAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference; passing null makes getCount report zero rows.
     */
    public void setDatas(List<PointHistory> pointHistoryList) {
        mPointHistoryList = pointHistoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPointHistoryList == null ? 0 : mPointHistoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return mPointHistoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated once and its three text views are cached in a holder tag for later
        // reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.view_point_history_item, null);
            viewHolder = new ViewHolder();
            viewHolder.pointText = (TextView) convertView.findViewById(R.id.point_history_item_points);
            viewHolder.pointDescription = (TextView) convertView.findViewById(R.id.point_history_item_desc);
            viewHolder.pointDate = (TextView) convertView.findViewById(R.id.point_history_item_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // points is read as an integer only to choose the sign prefix: 15 is shown as +15, while 0
        // and -15 are shown unchanged.
        int score = Integer.valueOf(mPointHistoryList.get(position).points);
        if (score > 0) {
            viewHolder.pointText.setText("+" + mPointHistoryList.get(position).points);
        } else {
            viewHolder.pointText.setText(mPointHistoryList.get(position).points);
        }

        viewHolder.pointDescription.setText(mPointHistoryList.get(position).description);

        // If parsing fails, the date view shows the unparsed date_added text.
        try {
            // The parsed Date is passed to DateUtil.shortDate, and its result is what the row
            // displays.
            viewHolder.pointDate.setText(DateUtil.shortDate(sdf.parse(mPointHistoryList.get(position).date_added)));
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.pointDate.setText(mPointHistoryList.get(position).date_added);
        }
        return convertView;
    }

    /**
     * Keeps the first ten characters, which is the yyyy-MM-dd part of a value in the pattern
     * above. A shorter string throws StringIndexOutOfBoundsException.
     */
    private String dateTimeToDate(String dateTime) {
        return dateTime.substring(0, 10);
    }

    /**
     * Holds a row's three text views and is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView pointText;
        TextView pointDescription;
        TextView pointDate;
    }

    class ViewHeaderHolder {
        TextView mYearView;
        TextView mDateView;
    }
}
