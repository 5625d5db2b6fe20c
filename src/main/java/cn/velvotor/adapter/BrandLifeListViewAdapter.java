/*
 * Lays out blogs two per row in a grid of square images, so row n shows blogs 2n and 2n+1, with
 * the right cell hidden when the count is odd. Data is set, appended or cleared through setData,
 * addData and clearData, each of which redraws the list. Tapping either image opens the blog
 * detail screen for that cell's blog_id. Cell sizes come from the full display width read in the
 * constructor.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.activity.cms.BlogDetailActivity;
import cn.velvotor.model.Blog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrandLifeListViewAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * setData replaces this with the caller's list, so a later addData appends into that same list
     * object.
     */
    private List<Blog> mBlogs = new ArrayList<Blog>();

    /**
     * Full display width in pixels, read once at construction.
     */
    int mWidth;

    public BrandLifeListViewAdapter(Context context) {
        super();
        mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
    }

    public void setData(List<Blog> blogs) {
        mBlogs = blogs;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Blog> blogs) {
        mBlogs.addAll(blogs);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with a new empty one rather than clearing it, so a list previously passed
     * to setData is left untouched.
     */
    public void clearData() {
        mBlogs = new ArrayList<Blog>();
        notifyDataSetChanged();
    }

    public List<Blog> getData() {
        return mBlogs;
    }

    class ViewHolder {
        ImageView leftImage;
        TextView leftText;

        TextView rightText;
        ImageView rightImage;
        ImageView shadowImage;

        RelativeLayout rightLayout;
        RelativeLayout leftLayout;
    }

    @Override
    public int getCount() {
        // Two blogs per row, rounding up: 5 blogs give (5 + 1) / 2 = 3 rows, and 4 give 2.
        return mBlogs == null ? 0 : (mBlogs.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows hold two blogs, so no single item is returned; callers reach the blogs through
        // getData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_life_listview_item, null);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.left_image);
            holder.leftText = (TextView) convertView.findViewById(R.id.left_text);

            holder.rightText = (TextView) convertView.findViewById(R.id.right_text);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.right_image);
            holder.shadowImage = (ImageView) convertView.findViewById(R.id.tab_item_shadow);

            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each image is a square of half the width less a 4-pixel gap; on a 1080-pixel display
        // that is (1080 - 4) / 2 = 538 pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((mWidth - 4) / 2, (mWidth - 4) / 2);
        holder.leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.leftImage.setLayoutParams(params);
        holder.rightImage.setLayoutParams(params);

        // Titles match the image width and are pinned to the bottom of their cell.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams((mWidth - 4) / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.leftText.setLayoutParams(textParams);
        holder.rightText.setLayoutParams(textParams);

        // Only the first row shows the shadow; because views are recycled, it is set on every bind
        // so a reused first-row view does not carry it to later rows.
        if (position == 0) {
            holder.shadowImage.setVisibility(View.VISIBLE);
        } else {
            holder.shadowImage.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(mBlogs.get(position * 2).thumb_small, holder.leftImage);
        // The right cell exists only when index 2n+1 is in range; e.g. with 5 blogs, row 2 has
        // left index 4 and right index 5, which is out of range, so the right layout is hidden.
        if (position * 2 + 1 < mBlogs.size()) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(mBlogs.get(position * 2 + 1).thumb_small, holder.rightImage);
            holder.rightText.setText(mBlogs.get(position * 2 + 1).title);
            // Listeners are replaced on each bind, so a recycled view opens the blog of its
            // current row.
            holder.rightImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Intent intent = new Intent(mContext, BlogDetailActivity.class);
                    intent.putExtra("KEY_BLOG_ID", mBlogs.get(position * 2 + 1).blog_id);
                    mContext.startActivity(intent);

                }
            });
        } else {
            holder.rightLayout.setVisibility(View.GONE);
        }
        // The left cell always has a blog, because getCount never yields a row whose index 2n is
        // past the end.
        holder.leftText.setText(mBlogs.get(position * 2).title);
        holder.leftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(mContext, BlogDetailActivity.class);

                intent.putExtra("KEY_BLOG_ID", mBlogs.get(position * 2).blog_id);
                mContext.startActivity(intent);

            }
        });

        return convertView;
    }

}
