/*
 * Binds a list of cart products to list rows and keeps a second list of checkbox states,
 * index-aligned with the products. setDatas and updateSelectAllStatus rebuild those states, and
 * checkbox changes, deletions and quantity edits call updateStatus, which tells the listener
 * whether every row is checked and which products are. The plus and minus buttons send the new
 * quantity through CartService and write it into the model only after the server accepts it. The
 * delete button asks for confirmation, then removes the row from both lists on success. setStatus
 * switches rows between a normal mode, where title and image open product detail, and an edit mode
 * that shows the quantity controls.
 */
package cn.velvotor.adapter;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.activity.purchase.CartActivity;
import cn.velvotor.connection.NewApi.CartService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.CartProduct;
import cn.velvotor.utils.StrUtils;

import com.briralix.analytics.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class CartAdapter extends BaseAdapter {

    /**
     * The activity serves as context for toasts, dialogs and starting the detail screen, and its
     * toolbar title is refreshed with the product count after each change.
     */
    private CartActivity mContext;

    private LayoutInflater inflater;
    private List<CartProduct> mDatas;
    /**
     * Holds one state per product at the same index; updateStatus and getSelectedProduct read both
     * lists by index, so any add or remove must touch both.
     */
    private ArrayList<CheckBoxStatus> mCheckStatus = new ArrayList<>();

    private Status mStatus = Status.NORMAL;
    private OnCheckedStatusChangeListener mOnCheckedStatusChangeListener;

    public CartAdapter(CartActivity fragment) {
        mContext = fragment;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnCheckedStatusChangeListener(OnCheckedStatusChangeListener onCheckedStatusChangeListener) {
        mOnCheckedStatusChangeListener = onCheckedStatusChangeListener;
    }

    /**
     * Every row starts unchecked, even if the same products come back. The list reference is
     * stored, not copied, so removals made by the delete dialog also change the caller's list.
     */
    public void setDatas(List<CartProduct> datas) {
        this.mDatas = datas;
        mCheckStatus.clear();
        for (int i = 0; i < datas.size(); i++) {
            mCheckStatus.add(new CheckBoxStatus(false));
        }
        notifyDataSetChanged();
    }

    /**
     * Resets every row to the given state, sized from mDatas, so setDatas must have run first. It
     * does not call updateStatus, so the listener is not notified by this call.
     */
    public void updateSelectAllStatus(boolean status){
        if(mCheckStatus != null){
            mCheckStatus.clear();
            for (int i = 0; i < mDatas.size(); i++) {
                mCheckStatus.add(new CheckBoxStatus(status));
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Invalidating makes the list rebind every row, so the title and edit container visibility
     * follow the new mode.
     */
    public void setStatus(Status status) {
        mStatus = status;
        notifyDataSetInvalidated();
    }
    public enum Status{
        NORMAL,
        EDIT
    }
    public Status getStatus(){
        return mStatus;
    }

    @Override
    public int getCount() {
        // Before setDatas there is no list, and the view shows no rows.
        return mDatas == null ? 0 : mDatas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the child views once per row view; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_cart_item, parent, false);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.cart_item_checkbox);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.cart_item_pic);
            viewHolder.title = (TextView) convertView.findViewById(R.id.cart_item_title);
            viewHolder.plus = (ImageView) convertView.findViewById(R.id.cart_item_plus);
            viewHolder.minus = (ImageView) convertView.findViewById(R.id.cart_item_minus);
            viewHolder.quantityEdit = (EditText) convertView.findViewById(R.id.cart_item_quantity_edittext);
            viewHolder.price = (TextView) convertView.findViewById(R.id.cart_item_price);
            viewHolder.point = (TextView) convertView.findViewById(R.id.cart_item_point);
            viewHolder.quantity = (TextView)convertView.findViewById(R.id.cart_item_quantity) ;
            viewHolder.editContainer = (LinearLayout) convertView.findViewById(R.id.cart_item_edit_container);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.cart_item_delete);
            viewHolder.hint = (TextView) convertView.findViewById(R.id.cart_item_hint);
            viewHolder.price_layout = (LinearLayout) convertView.findViewById(R.id.cart_item_price_container);
            viewHolder.point_layout = (LinearLayout) convertView.findViewById(R.id.cart_item_point_container);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
       // A final copy lets the listeners below reach this row's views.
       final ViewHolder  holder = viewHolder;

        final CartProduct product = mDatas.get(position);

        ImageLoader.getInstance().displayImage(product.image, viewHolder.image);
        if (Integer.valueOf(product.quantity) <= 0) {
            viewHolder.title.setText(product.name);
        } else {
            viewHolder.title.setText(product.name);
        }
        // A positive price is shown with two decimals through df, e.g. "12.5" shows as "12.50"; a
        // null or non-positive price clears the text and hides the price container.
        if(product.price != null && Float.valueOf(product.price) > 0){
            viewHolder.price_layout.setVisibility(View.VISIBLE);
            viewHolder.price.setText(String.valueOf(df.format(new BigDecimal(product.price))));
        }else {
            viewHolder.price.setText("");
            viewHolder.price_layout.setVisibility(View.GONE);
        }
        // Points follow the same rule as price but are parsed as an integer and shown unformatted.
        if(product.points != null && Integer.parseInt(product.points) > 0){
            viewHolder.point_layout.setVisibility(View.VISIBLE);
            viewHolder.point.setText(String.valueOf(product.points));
        }else{
            viewHolder.point.setText("");
            viewHolder.point_layout.setVisibility(View.GONE);
        }
        viewHolder.quantity.setText("X " + product.quantity);
        // The old listener is removed first so that restoring a recycled row's checked state does
        // not run the previous listener and write over its stored status.
        viewHolder.checkbox.setOnCheckedChangeListener(null);
        viewHolder.checkbox.setChecked(mCheckStatus.get(position).status);
        viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is captured at bind time; the new state goes into the shared list,
                // then the select-all result is recomputed and reported.
                mCheckStatus.get(position).status = isChecked;
                updateStatus();
            }
        });

        // Normal mode shows the title; edit mode hides it and shows the quantity and delete
        // controls.
        if (mStatus == Status.NORMAL) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.editContainer.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.editContainer.setVisibility(View.VISIBLE);
        }
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                showDeleteAlertDialog(v, position);
            }
        });

        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSEventTrace.onClickEvent(v);
                // An empty field shows a toast and sends no request.
                if(StringUtil.isEmpty(holder.quantityEdit.getText().toString())){
                    Toast.makeText(mContext, "至少购买一件", Toast.LENGTH_SHORT).show();
                }else {
                    final int num = Integer.valueOf(holder.quantityEdit.getText().toString());
                    // The quantity cannot drop below one: with 1 in the field, num - 1 is 0 and
                    // only a toast appears; with 3, the request sends 2.
                    if(num - 1 <= 0){
                        Toast.makeText(mContext, "至少购买一件", Toast.LENGTH_SHORT).show();
                    }else {
                        // The button stays disabled until the request returns, so repeated taps
                        // cannot send several updates computed from the same field value.
                        v.setClickable(false);
                        //调用更新购物车的协议，注意，删除和减一是不同的
                        CartService.updateShippingCart(
                                mDatas.get(position).flash_shop_id,
                                mDatas.get(position).product_id,
                                num - 1 ,
                                new HttpBase.HttpResponseHandler() {
                                    @Override
                                    public void onSuccess(JSONObject obj) {
                                        v.setClickable(true);
                                        // The model changes only after the server accepts the
                                        // update, and it is set to the value that was sent.
                                        product.quantity = "" + (num - 1);
                                        mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                                        // The row may have been recycled for another product while
                                        // the request was pending, and showQuantity redraws it
                                        // only if it still holds this product.
                                        showQuantity(holder, product);
                                    }

                                    @Override
                                    public void onException(ConnectionException exc) {
                                        // The model was not changed, so the field and the "X n"
                                        // label are reset to the stored quantity, discarding any
                                        // typed value.
                                        v.setClickable(true);
                                        mDatas.get(position).quantity = ""+Integer.valueOf(mDatas.get(position).quantity) ;
                                        holder.quantityEdit.setText("" + mDatas.get(position).quantity);
                                        holder.quantity.setText("X " + product.quantity);
                                        mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                                        Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        });


        // The minus button is dimmed when the quantity is exactly "1"; a "0" quantity dims both
        // buttons below.
        if("1".equals(product.quantity)){
            viewHolder.minus.setAlpha(0.4f);
        }else{
            viewHolder.minus.setAlpha(1.0f);
        }

        if("0".equals(product.quantity)){
            viewHolder.minus.setAlpha(0.4f);
            viewHolder.plus.setAlpha(0.4f);
        }else if(Integer.valueOf(product.quantity) >= 0){
            viewHolder.plus.setAlpha(1.0f);
        }else{
            viewHolder.plus.setAlpha(1.0f);
        }

        // The watcher from the previous bind is removed first; without this, each rebind would add
        // another watcher to the recycled field.
        if (viewHolder.quantityWatcher != null) {
            viewHolder.quantityEdit.removeTextChangedListener(viewHolder.quantityWatcher);
        }
        viewHolder.quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty or non-numeric text leaves number at 0, so only an exact value of 1
                // disables and dims the minus button.
                int number = 0;
                try {
                    number = Integer.parseInt(s.toString());
                }catch (Exception e){}
                if(number == 1){
                    holder.minus.setAlpha(0.4f);
                    holder.minus.setClickable(false);
                }else{
                    holder.minus.setClickable(true);
                    holder.minus.setAlpha(1.0f);
                }
            }
        };
        viewHolder.quantityEdit.addTextChangedListener(viewHolder.quantityWatcher);

        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSEventTrace.onClickEvent(v);

                if(StringUtil.isEmpty(holder.quantityEdit.getText().toString())){
                    Toast.makeText(mContext, "至少购买一件", Toast.LENGTH_SHORT).show();
                }else {
                    // There is no upper bound; the request always sends the field value plus one,
                    // e.g. 4 becomes 5.
                    final int num = Integer.valueOf(holder.quantityEdit.getText().toString());
                    // The button is disabled while the request is pending, as for minus, and
                    // enabled again in both callbacks.
                    v.setClickable(false);
                    //调用更新购物车的协议，注意，删除和减一是不同的
                    CartService.updateShippingCart(mDatas.get(position).flash_shop_id, mDatas.get(position).product_id, num + 1, new HttpBase.HttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            v.setClickable(true);
                            product.quantity = "" + (num + 1);
                            mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                            showQuantity(holder, product);
                        }

                        @Override
                        public void onException(ConnectionException exc)
                        {
                            v.setClickable(true);
                            // As for minus, the model keeps its old value and the field and label
                            // are reset to it.
                            mDatas.get(position).quantity = "" + Integer.valueOf(mDatas.get(position).quantity) ;
                            holder.quantityEdit.setText("" + mDatas.get(position).quantity);
                            holder.quantity.setText("X " + product.quantity);
                            mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                            Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });

        viewHolder.quantityEdit.removeTextChangedListener(null);
        // The tag records which product this row now holds; showQuantity compares it by identity
        // when a late server reply arrives.
        viewHolder.quantityEdit.setTag(product);
        // Setting the text runs the watcher attached above, so the minus button state matches the
        // loaded quantity.
        viewHolder.quantityEdit.setText("" + product.quantity);
        viewHolder.quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, its text becomes the model quantity with no server
                // call: empty text gives 1 and text that does not parse gives 0.
                if (!hasFocus) {
                    {
                        int newCount = 0;
                        try {
                            if (!StrUtils.isEmpty(holder.quantityEdit.getText().toString())) {
                                newCount = Integer.parseInt(holder.quantityEdit.getText().toString());
                            } else {
                                newCount = 1;
                            }
                        } catch (Exception e) {//输入的是其它不能转为数字的文字
                            e.printStackTrace();
                        }
                        mDatas.get(position).quantity = "" + newCount;
                        updateStatus();
                        holder.quantity.setText("X " + String.valueOf(newCount));
                        mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                    }
                }
            }
        });

        // Tapping the title or image opens the product detail only in normal mode and does nothing
        // in edit mode.
        View.OnClickListener onClickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if(mStatus == Status.NORMAL)
                {
                    Intent intent = new Intent(mContext,ShopDetailActivity2.class);
                    intent.putExtra("KEY_PRODUCT_ID", mDatas.get(position).product_id);
                    intent.putExtra("flash_shop_id", mDatas.get(position).flash_shop_id);
                    mContext.startActivity(intent);
                }
            }
        };
        viewHolder.title.setOnClickListener(onClickListener);
        viewHolder.image.setOnClickListener(onClickListener);

        return convertView;
    }

    /**
     * The view is the delete icon, disabled while the delete request is pending and enabled again
     * in both callbacks.
     */
    private void showDeleteAlertDialog(final View view, final int position){
        final MaterialDialog alert = new MaterialDialog(mContext)
                .setTitle("提示")
                .setMessage("确认要删除吗？");

        alert.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                view.setClickable(false);
                List<CartProduct> delCartP = new ArrayList<>();
                // The list holds only the product at this row, so the loop sends one request.
                delCartP.add(mDatas.get(position));
                //调用删除购物车的协议
                for(int i= 0 ; i < delCartP.size(); i++){
                    final int finali = i;
                    // The delete request is keyed by the product's flash_shop_id parsed as a long.
                    CartService.deleteShippingCart(Long.valueOf(delCartP.get(finali).flash_shop_id), new HttpBase.HttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(JSONObject obj)
                        {
                            view.setClickable(true);
                            // On success the item at the position captured at bind time is removed
                            // from both lists, keeping them aligned, before the select-all state
                            // is reported again.
                            if(mDatas.size() > 0) {
                                mDatas.remove(position);
                                mCheckStatus.remove(position);
                                notifyDataSetChanged();
                                updateStatus();
                            }
                            mContext.initToolBar("购物车（" + CartActivity.countProducts(mDatas) + "）");
                            alert.dismiss();
                        }
                        @Override
                        public void onException(ConnectionException exc)
                        {
                            // On failure the dialog stays open and the server message is shown, so
                            // the user can retry or cancel.
                            view.setClickable(true);
                            Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        alert.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                alert.dismiss();
            }
        });
        alert.show();
    }

    private void deleteProduct(String flash_shop_id) {
    }


    /**
     * Reports all-checked only when every state is true and the list is not empty, e.g. 2 of 3
     * checked gives false and an empty cart gives false.
     */
    private void updateStatus() {
        boolean flag = true;
        for (int i = 0; i < mDatas.size(); i++) {
            if (!mCheckStatus.get(i).status) {
                flag = false;
            }
        }
        if (mDatas.size() == 0) {
            flag = false;
        }
        if (mOnCheckedStatusChangeListener != null) {
            mOnCheckedStatusChangeListener.onCheckStatusChanged(flag, getSelectedProduct());
        }

    }
    /**
     * Walks the check states and returns the products at the checked indices, in list order.
     */
    public ArrayList<CartProduct> getSelectedProduct() {
        ArrayList<CartProduct> result = new ArrayList<CartProduct>();
        for (int i = 0; i < mCheckStatus.size(); i++) {
            if (mCheckStatus.get(i).status) {
                result.add(mDatas.get(i));
            }
        }
        return result;
    }

    /**
     * Redraws a row after its quantity changed, only while the row still shows that product.
     */
    private void showQuantity(ViewHolder holder, CartProduct product) {
        // Compares identity with the product stored in the field's tag, so a reply for a product
        // no longer shown in this row changes nothing on screen.
        if (holder.quantityEdit.getTag() == product) {
            holder.quantityEdit.setText("" + product.quantity);
            holder.price.setText(df.format(new BigDecimal(product.price)));
            holder.point.setText(String.valueOf(product.points));
            holder.quantity.setText("X " + product.quantity);
            holder.plus.setAlpha(1.0f);
            holder.hint.setText("");
        }
    }


    class ViewHolder {
        CheckBox checkbox;
        ImageView image;
        TextView title;
        TextView price;
        TextView point;
        TextView quantity;
        EditText quantityEdit;
        ImageView plus;
        ImageView minus;
        ImageView delete;
        LinearLayout editContainer;
        TextView hint;

        LinearLayout price_layout;
        LinearLayout point_layout;
        TextWatcher quantityWatcher;
    }

    public interface OnCheckedStatusChangeListener {
        public void onCheckStatusChanged(boolean isAllChecked, List<CartProduct> selectedProducts);
    }

    /**
     * Shared by all rows; the "0.00" pattern always gives two decimals, e.g. 3 formats as "3.00".
     */
    private static final  DecimalFormat df = new DecimalFormat("0.00");

    /**
     * A mutable wrapper, so the checkbox listeners can change a row's state in place in
     * mCheckStatus.
     */
    class CheckBoxStatus {
        boolean status;

        public CheckBoxStatus(boolean b) {
            status = b;
        }
    }
}
