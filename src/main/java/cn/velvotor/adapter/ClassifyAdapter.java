/*
 * Displays the category list it is given. getView reuses rows through a ViewHolder stored in the
 * row's tag and binds the name, the image and a new click listener each time. A tap writes the
 * category id into the static MarketFragment2.type_id and also passes it to ShopActivity as the
 * "type_id" extra.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.ShopActivity;
import cn.velvotor.fragment.MarketFragment2;
import cn.velvotor.model.Classify;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of top-level categories, each an image over its name. Tapping one opens the market showing
 * that category.
 */
public class ClassifyAdapter extends BaseAdapter {

    private Context mContext;
    private List<Classify> mDatas;

    public ClassifyAdapter(Context context, List<Classify> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the grid shows nothing instead of failing; getItem,
        // however, needs a real list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled row, and keeps the looked-up views in the tag
        // for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.classify_grid_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.classify_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.classify_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Classify classify = mDatas.get(position);
        holder.name.setText(classify.name);
        // Only values starting with "http" (which covers https) are loaded. Null or other values
        // show the default small image, which also replaces any image left on a reused row.
        if (classify.image != null && classify.image.startsWith("http")) {
            ImageLoader.getInstance().displayImage(classify.image, holder.image);
        } else {
            holder.image.setImageResource(R.mipmap.default_mian_small);
        }
        // The listener is replaced on every bind, because a reused row would otherwise open the
        // category it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the click to the instrumentation library before anything else happens.
                NBSEventTrace.onClickEvent(view);
                // The market loads its first page with the static type_id.
                MarketFragment2.type_id = classify.id;
                Intent intent = new Intent(mContext, ShopActivity.class);
                // The id is also sent as an extra along with the static field.
                intent.putExtra("type_id", classify.id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
