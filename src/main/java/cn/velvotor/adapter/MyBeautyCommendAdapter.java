/*
 * Feeds a three-row ListView with one row per price tier. Each row shows a title, up to three
 * product images and a look-more button. Product lists live in a fixed array of three buckets:
 * setDatas fills them by a 1-based index, while getView and initViews read them by 0-based
 * position. setListView must be called before setDatas, because setDatas rebinds the matching
 * on-screen row itself instead of calling notifyDataSetChanged. Click handlers read the bucket at
 * click time, so they see lists that were replaced after binding.
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.marketing.ShopDetailActivity;
import cn.velvotor.activity.profile.ProductRecommendActivity;
import cn.velvotor.model.Product;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的美容 -【推荐的美品】 - 适配器【分低，中，高价位】
 */
public class MyBeautyCommendAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Bucket i holds the products for row i, for i from 0 to 2. Each bucket starts as an empty
     * list, so binding before any data arrives shows only placeholders.
     */
    private List<Product>[] mDatas = new List[]{new ArrayList<Product>(), new ArrayList<Product>(),
            new ArrayList<Product>()};

    /**
     * Must run before setDatas, which dereferences mList without a null check.
     */
    public void setListView(ListView list) {
        mList = list;
    }

    private ListView mList;

    public void setDatas(int index, List<Product> products) {
        // index is 1-based: values 1 to 3 map to buckets 0 to 2, and any other value throws
        // ArrayIndexOutOfBoundsException. The list is stored by reference as given.
        mDatas[index - 1] = products;
        // The child is found relative to the first visible position. For example, index 2 with
        // first visible position 1 reads child 0. Off-screen rows return null and are bound later
        // by getView.
        int firstPosition = mList.getFirstVisiblePosition();
        View childView = mList.getChildAt(index - 1 - firstPosition);
        // Only rows built by getView carry a ViewHolder tag, so a null child or an untagged child
        // is skipped.
        if (childView != null && childView.getTag() != null) {
            initViews(index - 1, childView, null, (ViewHolder) childView.getTag());
        }
    }

    public MyBeautyCommendAdapter(Context com) {
        this.mContext = com;
    }

    @Override
    public int getCount() {
        // The count is fixed at three, one per bucket, even when a bucket is empty.
        return mDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the row's
        // tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_beauty_recommend_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.product_recommend_text);
            viewHolder.lookMoreBtn = (Button) convertView.findViewById(R.id.product_find_more_btn);
            viewHolder.imageFirst = (ImageView) convertView.findViewById(R.id.product_image_first);
            viewHolder.imageSecond = (ImageView) convertView.findViewById(R.id.product_image_second);
            viewHolder.imageThird = (ImageView) convertView.findViewById(R.id.product_image_third);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return initViews(position, convertView, parent, viewHolder);
    }

    /**
     * Binds the row at position from bucket position: placeholders first, then click listeners,
     * the title and whichever images exist. Both getView and setDatas call it, and it never reads
     * parent, which is why setDatas can pass null.
     */
    private View initViews(final int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
        // Resetting all three images first keeps a recycled row or a shorter bucket from showing
        // another row's images. A slot without a product keeps this placeholder.
        viewHolder.imageFirst.setImageResource(R.drawable.loading0);
        viewHolder.imageSecond.setImageResource(R.drawable.loading0);
        viewHolder.imageThird.setImageResource(R.drawable.loading0);

        viewHolder.imageFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // A slot is clickable only if its product exists; with two products, tapping the
                // third image does nothing. The detail screen receives that product's product_id.
                if (mDatas[position].size() > 0) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("KEY_PRODUCT_ID", mDatas[position].get(0).product_id);
                    mContext.startActivity(intent);
                }
            }
        });
        viewHolder.imageSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if (mDatas[position].size() > 1) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("KEY_PRODUCT_ID", mDatas[position].get(1).product_id);
                    mContext.startActivity(intent);
                }
            }
        });
        viewHolder.imageThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if (mDatas[position].size() > 2) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("KEY_PRODUCT_ID", mDatas[position].get(2).product_id);
                    mContext.startActivity(intent);
                }
            }
        });


        // The look-more point range is computed from the current user's total_point at click time.
        // With total_point 300, row 0 sends -1 to 300, row 1 sends 301 to 500 and row 2 sends 501
        // to 800, so the tiers meet without overlapping.
        viewHolder.lookMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(mContext, ProductRecommendActivity.class);
                switch (position) {
                    case 0:
                        intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT, -1);
                        intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT,
                                BlinqApplication.getCurrentUser().total_point);
                        break;
                    case 1:
                        intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT,
                                Integer.valueOf(BlinqApplication.getCurrentUser().total_point) + 1);
                        intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT,
                                Integer.valueOf(BlinqApplication.getCurrentUser().total_point) + 200);
                        break;
                    case 2:
                        intent.putExtra(ProductRecommendActivity.KEY_MIN_POINT,
                                Integer.valueOf(BlinqApplication.getCurrentUser().total_point) + 201);
                        intent.putExtra(ProductRecommendActivity.KEY_MAX_POINT,
                                Integer.valueOf(BlinqApplication.getCurrentUser().total_point) + 500);
                        break;
                    default:
                        // getCount limits positions to 0 to 2, so this case is never reached; if
                        // it were, the screen would start without range extras.
                        break;
                }
                mContext.startActivity(intent);
            }
        });

        // Each of the three positions has its own title string.
        switch (position) {
            case 0:
                viewHolder.titleTextView.setText(R.string.my_beauty_recommend_title_first);
                break;

            case 1:
                viewHolder.titleTextView.setText(R.string.my_beauty_recommend_title_second);
                break;

            case 2:
                viewHolder.titleTextView.setText(R.string.my_beauty_recommend_title_third);
                break;

            default:
                break;
        }


        // ImageLoader loads the image of each existing product into its slot, replacing the
        // placeholder set above.
        if (mDatas[position].size() > 0) {
            ImageLoader.getInstance().displayImage(mDatas[position].get(0).image, viewHolder.imageFirst);
        }
        if (mDatas[position].size() > 1) {
            ImageLoader.getInstance().displayImage(mDatas[position].get(1).image, viewHolder.imageSecond);
        }
        if (mDatas[position].size() > 2) {
            ImageLoader.getInstance().displayImage(mDatas[position].get(2).image, viewHolder.imageThird);
        }

        return convertView;
    }

    /**
     * Caches the five child views of a row so that rebinding skips findViewById.
     */
    class ViewHolder {
        TextView titleTextView;
        ImageView imageFirst;
        ImageView imageSecond;
        ImageView imageThird;
        Button lookMoreBtn;
    }
}
