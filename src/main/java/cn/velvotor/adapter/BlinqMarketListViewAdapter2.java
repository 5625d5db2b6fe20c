/*
 * Fills a product list where each row shows an image, name, price and points and offers a buy
 * button, with position 0 built from a separate header layout unless isSearch is set. Callers hand
 * in the list through setListData or setDatas, and getView then rebuilds each row from the
 * ProductBrief at that index. Tapping a row opens the product detail screen. Tapping the buy
 * button sends a user with a non-null mCurrentUser to order entry with a one-item cart, and anyone
 * else to login. Favourite add and remove calls go through HttpService and report success with a
 * toast.
 */
package cn.velvotor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.activity.purchase.CommitOrderActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.CartProduct;
import cn.velvotor.model.NewModel.ProductBrief;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.utils.ViewUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlinqMarketListViewAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity mContext;
    /**
     * Starts empty so getCount is 0 before data arrives; setListData and setDatas replace this
     * reference with the caller's list rather than copying it.
     */
    private List<ProductBrief> mListData = new ArrayList<ProductBrief>();
    /**
     * Half the display width minus a fixed gap; e.g. a 1080-pixel display with getPixels returning
     * 6 gives (1080 - 6) / 2 = 537.
     */
    private int mWidth;
    /**
     * Prices are shown with two decimals, so a special price of "12.5" is rendered as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * When true, position 0 uses the ordinary item layout instead of the header layout; it is read
     * on each getView call, so a change shows on the next redraw.
     */
    public boolean isSearch = false;

    public boolean isSearch() {
        return isSearch;
    }

    public void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

   /**
    * Scrolls the HorizontalScrollView carried in msg.obj to the horizontal offset in msg.arg1 with
    * vertical offset 0; the sender must put a HorizontalScrollView in obj or the cast throws.
    */
   @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            HorizontalScrollView contentHorizontalScrollView = (HorizontalScrollView) msg.obj;

            contentHorizontalScrollView.scrollTo(msg.arg1, 0);
        }
    };

    public BlinqMarketListViewAdapter2(Activity context) {
        super();
        inflater = LayoutInflater.from(context);
        mContext = context;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // getWidth on the default display returns pixels, so the subtracted gap must also be in
        // pixels.
        mWidth = (wm.getDefaultDisplay().getWidth() - ViewUtils.getPixels(2.0F, context)) / 2;

    }

    public void setListData(List<ProductBrief> datas) {
        mListData = datas;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv_product;
        TextView tv_post;
        TextView tv_price;
        TextView tv_buy;
        TextView tv_product_name;
        LinearLayout point_layout;
        LinearLayout price_layout;
    }

    @Override
    public int getCount() {

        // A null list, as after setListData(null), yields zero rows instead of a crash.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder and a freshly inflated layout are made on every call; convertView is
        // overwritten and never reused, so no state from a previous row can carry over.
        final ViewHolder holder = new ViewHolder();
        // Header and item layouts must both contain every id looked up below, since the same
        // findViewById calls run on either one.
        if (position == 0 && !isSearch) {
            convertView = inflater.inflate(R.layout.brand_fragment_listview_header, parent, false);

        } else {
            convertView = inflater.inflate(R.layout.brand_fragment_listview_item2, parent, false);
        }

        holder.price_layout = (LinearLayout) convertView.findViewById(R.id.price_layout);
        holder.point_layout = (LinearLayout) convertView.findViewById(R.id.point_layout);
        holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);

        holder.tv_post = (TextView) convertView.findViewById(R.id.tv_post);
        holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
        holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy2);
        holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);

        holder.iv_product.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This checks only the position, not isSearch, so even in search mode the first entry
        // shows top_image rather than image.
        if (position == 0) {

            // A URL is accepted only if it is non-null, non-empty and starts with "http"; anything
            // else falls back to the bundled drawable URI.
            if (mListData.get(position).top_image != null && !"".equalsIgnoreCase(mListData.get(position).top_image)
                    && mListData.get(position).top_image.startsWith("http")) {
                ImageLoader.getInstance().displayImage(mListData.get(position).top_image, holder.iv_product);

            } else {
                // 图片初始化
                ImageLoader.getInstance().displayImage("drawable://2130837949", holder.iv_product);
            }
        } else {
            if (mListData.get(position).image != null && !"".equalsIgnoreCase(mListData.get(position).image)
                    && mListData.get(position).image.startsWith("http")) {
                ImageLoader.getInstance().displayImage(mListData.get(position).image, holder.iv_product);

            } else {
                // 图片初始化
                ImageLoader.getInstance().displayImage("drawable://2130837949", holder.iv_product);
            }
        }
        // The name goes through Html.fromHtml to turn markup and entities into plain text before
        // StrUtils post-processes it.
        holder.tv_product_name.setText(StrUtils.convertHtmlToText(Html.fromHtml(mListData.get(position).name)
                .toString()));

        // specialprice is a string; a value above zero shows the price block, while null or "0"
        // hides it and clears the text. A non-numeric string makes Float.valueOf throw
        // NumberFormatException.
        if (mListData.get(position).specialprice != null && Float.valueOf(mListData.get(position).specialprice) > 0) {
            holder.price_layout.setVisibility(View.VISIBLE);
            holder.tv_price.setText(String.valueOf(df.format(new BigDecimal(mListData.get(position).specialprice))));
        } else {
            holder.price_layout.setVisibility(View.GONE);
            holder.tv_price.setText("");
        }

        // points is parsed as an integer here but as a float further down, so a value like "1.5"
        // throws at this parseInt.
        if (mListData.get(position).points != null && Integer.parseInt(mListData.get(position).points) > 0) {
            holder.point_layout.setVisibility(View.VISIBLE);
            holder.tv_post.setText(String.valueOf(mListData.get(position).points));
        } else {
            holder.point_layout.setVisibility(View.GONE);
            holder.tv_post.setText("");
        }

        // The label depends on the two values: no special price gets the first label, a price with
        // no points gets the second, and when both are present the label from the layout is kept
        // and only visibility is set.
        if (mListData.get(position).specialprice == null
                || Float.valueOf(mListData.get(position).specialprice) == 0)
            holder.tv_buy.setText("立即兑换");
        else {
            if (mListData.get(position).points == null || Float.valueOf(mListData.get(position).points) == 0) {
                holder.tv_buy.setText("立即购买");
            } else {
                holder.tv_buy.setVisibility(View.VISIBLE);
            }
        }

        // position is final and captured, so each listener reads the ProductBrief at that index at
        // click time, from whatever list is current then.
        holder.tv_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);

                if (BlinqApplication.mCurrentUser == null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {

                    commitAndGotoOrderPage(mListData.get(position));
                }

            }
        });


        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);

                Intent intent = new Intent(mContext, ShopDetailActivity2.class);
                // The detail screen receives the product id and the item's active_id under the key
                // flash_shop_id.
                intent.putExtra("KEY_PRODUCT_ID", mListData.get(position).product_id);
                intent.putExtra("flash_shop_id", mListData.get(position).active_id);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Builds a cart of exactly one CartProduct with quantity "1", taking price from specialprice
     * and flash_shop_id from active_id, and passes the list as the extra KEY_PRODUCT to
     * CommitOrderActivity.
     */
    private void commitAndGotoOrderPage(ProductBrief productBrief) {
        Intent intent = new Intent(mContext, CommitOrderActivity.class);
        ArrayList<CartProduct> list = new ArrayList<CartProduct>();
        CartProduct product = new CartProduct();
        product.quantity = "1";
        product.product_id = productBrief.product_id;
        product.name = productBrief.name;
        product.image = productBrief.image;
        product.price = productBrief.specialprice;
        product.points = productBrief.points;
        product.flash_shop_id = productBrief.active_id;
        product.shipping = productBrief.shipping;
        product.city_store_id = productBrief.city_store_id;
        list.add(product);
        intent.putExtra("KEY_PRODUCT", list);
        mContext.startActivity(intent);
    }

    /**
     * Same effect as setListData: swaps in the caller's list and redraws.
     */
    public void setDatas(List<ProductBrief> datas) {
        mListData = datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it show only after the next
     * notifyDataSetChanged.
     */
    public List<ProductBrief> getDatas() {
        return mListData;
    }

    /**
     * Adds the product to favourites with type "product"; success shows a toast, and the empty
     * onException means a connection failure gives no message.
     */
    private void likeProduct(int productId) {
        HttpService.addLikeProduct("product", productId, new HttpBase.HttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj) {
                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(ConnectionException exc) {

            }
        });
    }

    /**
     * Removes the favourite in the same way as likeProduct, and failures are likewise silent.
     */
    private void unLikeProduct(int productId) {
        HttpService.delLikeProduct("product", productId, new HttpBase.HttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj) {
                Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onException(ConnectionException exc) {

            }
        });
    }
}
