/*
 * Renders flash-sale products as list rows showing image, name, sale price, struck-through
 * original price, points, remaining stock and a buy button. The hour of the sale start and the
 * hour of the system time both come from the constructor strings through DateUtil.getHour. When
 * the system hour is earlier than the start hour, the buy button is hidden and the detail page
 * gets a CANT_BUY flag. The buy button sends a logged-in user to CommitOrderActivity with a
 * one-item cart, or otherwise to LoginActivity. Tapping the row opens ShopDetailActivity2.
 */
package cn.velvotor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.activity.purchase.CommitOrderActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.ProductConnectionManager;
import cn.velvotor.model.NewModel.CartProduct;
import cn.velvotor.model.NewModel.ProductBrief;
import cn.velvotor.utils.DateUtil;
import cn.velvotor.utils.StrUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FlashSaleListViewAdapter extends BaseAdapter {
    /**
     * Replaced as a whole by setListData, which may pass null; getCount treats null as an empty
     * list.
     */
    private List<ProductBrief> mListData = new ArrayList<ProductBrief>();

    private Activity mContext;

    private DecimalFormat df;
    /**
     * startTime and sys are kept as strings and turned into hours in every getView call, so start
     * and sysh always reflect the latest row drawn.
     */
    private String startTime;
    private String sys;
    private int start;
    private int sysh;

    /**
     * Scrolls the HorizontalScrollView carried in msg.obj to x = msg.arg1, y = 0, on the thread
     * whose Looper was current when the adapter was built.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            HorizontalScrollView hSView = (HorizontalScrollView)msg.obj;
            hSView.scrollTo(msg.arg1, 0);
        }


    };

    public FlashSaleListViewAdapter(Activity context,String startTime,String sys) {
        // The "0.00" pattern always prints two decimals, so a price of 12.5 shows as "12.50".
        df = new DecimalFormat("0.00");
        this.mContext = context;
        this.startTime = startTime;
        this.sys = sys;
    }

    /**
     * Keeps the caller's list reference rather than a copy, then tells the attached list view to
     * query getCount and getView again.
     */
    public void setListData(List<ProductBrief> listData){
        mListData = listData;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: views are looked up once at inflation and stored in the tag, so recycled
        // rows skip findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.flash_sale_fragment_listview_item, null);
            holder.left_integral_point_icon = (ImageView) convertView.findViewById(R.id.left_integral_point_icon);
            holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.left_integral_cash = (TextView) convertView.findViewById(R.id.left_integral_cash);
            holder.left_integral_plus = (TextView) convertView.findViewById(R.id.left_integral_plus);
            holder.left_integral_point = (TextView) convertView.findViewById(R.id.left_integral_point);
            holder.tv_leaved = (TextView) convertView.findViewById(R.id.tv_leaved);
            holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.iv_product.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(mListData.get(position).image,holder.iv_product);
        holder.tv_product_name.setText(StrUtils.convertHtmlToText(Html.fromHtml(mListData.get(position).name).toString()));
        // specialprice must hold a numeric string; zero or a negative value hides the cash label.
        if (Float.valueOf(mListData.get(position).specialprice) > 0) {
            holder.left_integral_cash.setVisibility(View.VISIBLE);
            holder.left_integral_cash.setText(mContext.getString(R.string.market_product_cash,
                    df.format(Float.valueOf(mListData.get(position).specialprice))));
        } else {
            holder.left_integral_cash.setVisibility(View.GONE);
        }
        if (Float.valueOf(mListData.get(position).price) > 0) {
            holder.tv_original_price.setVisibility(View.VISIBLE);
            holder.tv_original_price.setText(mContext.getString(R.string.market_product_cash,
                    df.format(Float.valueOf(mListData.get(position).price))));
        } else {
            holder.tv_original_price.setVisibility(View.GONE);
        }
        // Strikes through the original price so it reads as the price before the sale.
        holder.tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // points is parsed as an integer; only a positive count shows the number and its icon.
        if (Integer.valueOf(mListData.get(position).points) > 0) {
            holder.left_integral_point.setVisibility(View.VISIBLE);
            holder.left_integral_point_icon.setVisibility(View.VISIBLE);
            holder.left_integral_point.setText(mListData.get(position).points.toString());
        } else {

            holder.left_integral_point.setVisibility(View.GONE);
            holder.left_integral_point_icon.setVisibility(View.GONE);
        }
        // The plus sign appears only when both parts are present, for example 9.90 plus 100
        // points; with either part at zero it is hidden.
        if (Integer.valueOf(mListData.get(position).points) > 0 && Float.valueOf(mListData.get(position).specialprice) > 0) {
            holder.left_integral_plus.setVisibility(View.VISIBLE);
        } else {
            holder.left_integral_plus.setVisibility(View.GONE);
        }
        start = DateUtil.getHour(startTime);
        sysh = DateUtil.getHour(sys);
        // The null check comes before parsing, so a null or non-positive quantity falls through to
        // the sold-out branch.
        if (mListData.get(position).quantity_available != null && Integer.valueOf(mListData.get(position).quantity_available) > 0) {
            holder.tv_leaved.setText("剩余：" + Integer.valueOf(mListData.get(position).quantity_available));
            // With start 20 and sysh 18, the session has not begun, so the button is hidden
            // instead of offering a purchase.
            if (sysh < start) {
                holder.tv_buy.setVisibility(View.GONE);
            } else {
                holder.tv_buy.setText("马上抢");
            }

            // position is final and captured, so the item is read from mListData when the click
            // happens, not when the row was drawn.
            holder.tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // A null mCurrentUser means no one is logged in, so the user is sent to the
                    // login screen instead of the order page.
                    if (BlinqApplication.mCurrentUser!=null){
                        commitAndGotoOrderPage(mListData.get(position));
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });

        } else {
            holder.tv_leaved.setText("剩余：0");
            if (sysh < start) {
                holder.tv_buy.setVisibility(View.GONE);
            } else {
                holder.tv_buy.setText("已抢光");
            }
            // Sold-out rows keep their label but stop taking clicks on the button.
            holder.tv_buy.setClickable(false);
        }


        // The whole row opens the product detail, identified by product_id plus the flash-sale
        // active_id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Intent intent = new Intent(mContext, ShopDetailActivity2.class);
                intent.putExtra("KEY_PRODUCT_ID", mListData.get(position).product_id);
                // CANT_BUY is added only before the session's start hour; otherwise the extra is
                // absent.
                if (sysh < start) {
                    intent.putExtra("CANT_BUY", true);
                }
                intent.putExtra("flash_shop_id",mListData.get(position).active_id);
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Wraps the product in a one-entry cart with quantity "1" and the special price as its price.
     * The active id is carried as flash_shop_id, and the cart is passed to the order page under
     * KEY_PRODUCT.
     */
    private void commitAndGotoOrderPage(final ProductBrief product){
        Intent intent = new Intent(mContext, CommitOrderActivity.class);
        ArrayList<CartProduct> lists = new ArrayList<>();
        CartProduct cartProduct = new CartProduct();
        cartProduct.quantity = "1";
        cartProduct.product_id = product.product_id;
        cartProduct.name = product.name;
        cartProduct.image = product.image;
        cartProduct.price = product.specialprice;
        cartProduct.points = product.points;
        cartProduct.flash_shop_id = product.active_id;
        cartProduct.shipping = product.shipping;
        cartProduct.city_store_id = product.city_store_id;
        lists.add(cartProduct);
        intent.putExtra("KEY_PRODUCT", lists);
        mContext.startActivity(intent);
    }

    /**
     * Sends a like request for the product id and shows a toast on success. onException is empty,
     * so a failure shows nothing.
     */
    private void likeProduct(int productId) {
        ProductConnectionManager.likeProduct(productId, new BlinqConnectionManager.HttpResponseHandler() {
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
     * Mirror of likeProduct for removing the like. Errors are likewise not reported.
     */
    private void unLikeProduct(int productId) {
        ProductConnectionManager.unlikeProduct(productId, new BlinqConnectionManager.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                Toast.makeText(mContext, " 取消收藏", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(ConnectionException exc) {

            }
        });
    }





    /**
     * Returns the live list, so changes made by the caller affect the rows after the next refresh.
     */
    public List<ProductBrief> getListData() {
        return mListData;
    }

    /**
     * Per-row cache of views, stored as the row's tag.
     */
    class ViewHolder {
        ImageView left_integral_point_icon, iv_product;
        TextView left_integral_cash, left_integral_plus, left_integral_point;
        TextView tv_leaved, tv_buy, tv_product_name;
        TextView tv_original_price;
    }
}
