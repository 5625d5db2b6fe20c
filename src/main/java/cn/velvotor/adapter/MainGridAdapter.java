/*
 * Shows the main grid's text labels as square cells, each with an icon chosen by its position.
 * Cell size is derived from the screen width on every bind.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.velvotor.R;

import hssc.androidview.base.CommonAdapter;
import hssc.androidview.utils.AppUtils;

import java.util.List;

public class MainGridAdapter extends CommonAdapter<String> {
    private Context context;
    private int [] drawables;
    public MainGridAdapter(List<String> list, Context context) {
        super(list, context);
        this.context = context;
        // Icons are looked up by position, so list item i gets drawables[i]; indexes 0 to 3 are
        // assigned here.
        drawables = new int[5];
        drawables[0] = R.drawable.icon_shop;
        drawables[1] =R.drawable.icon_active;
        drawables[2] = R.drawable.icon_buy;
        drawables[3] = R.drawable.icon_task;

    }

    @Override
    public View setView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_main_grid, viewGroup, false);
            viewHolder.tvItem = (TextView) findView(view, R.id.tv_item_main_grid);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //调整每个item为方形
        int width = AppUtils.getWidth(context) - AppUtils.dip2px(context,32f);
        // Four equal squares fill the screen width less 32 dp; e.g. 1080 px at density 3 leaves
        // 984 px, so each cell is 246 px square.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width / 4, width / 4);
        viewHolder.tvItem.setLayoutParams(params);

        viewHolder.tvItem.setText(list.get(i));
        setDrawable(viewHolder.tvItem, drawables[i], 1);

        return view;
    }

    static class ViewHolder {

        TextView tvItem;
    }
}
