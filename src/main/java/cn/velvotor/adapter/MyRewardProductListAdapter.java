/*
 * Binds a user's prize-draw history to list rows, showing each prize's image and name plus either
 * a claim button or a processing label. Tapping the button routes by prize_type: entity prizes
 * fetch stores grouped by department and open a two-level picker, points claim at once, virtual
 * prizes open a dialog that collects and checks a number, and tickets open a product detail
 * screen. Claims from the picker, the points path and the dialog go through confirmLuckyDraw,
 * which marks the row as processing, refreshes the list and tells the OnDataChanged listener. The
 * department, line and stop lists are shared between the store fetch callback, generateMetroData
 * and the picker listener.
 */
package cn.velvotor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.marketing.ShopDetailActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.DepartmentConnectionManager;
import cn.velvotor.connection.DrawerConnectionManager;
import cn.velvotor.model.Department;
import cn.velvotor.model.DrawHistory;
import cn.velvotor.model.Store;
import cn.velvotor.utils.OrderStatusUtil;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.MetroPickerView;
import cn.velvotor.view.PullToRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRewardProductListAdapter extends BaseAdapter {
    public boolean isShowButton = false;
    private List<DrawHistory> mDatas;
    private Activity mContext;
    private PullToRefreshListView mList;
    /**
     * Replaced by the result of each store fetch; the picker's chosen indices are resolved against
     * this list.
     */
    private List<Department> mDepartmentList = new ArrayList<>();
    /**
     * Parallel to mMetroStops: entry i is the name of department i, and mMetroStops.get(i) holds
     * that department's store names in the same order.
     */
    private List<String> mMetroLines = new ArrayList<>();
    private List<List<String>> mMetroStops = new ArrayList<>();
    private MetroPickerView mMetroPickerView;
    private EditText mDialogContentText;
    private OnDataChanged mOnDataChanged;
    /**
     * Holds the most recently built virtual-prize dialog so its finish and cancel handlers can
     * dismiss it.
     */
    private Dialog mDialog;

    public MyRewardProductListAdapter(Activity context) {
        mContext = context;
    }

    public OnDataChanged getOnDataChanged() {
        return mOnDataChanged;
    }

    public void setList(PullToRefreshListView list) {
        mList = list;
    }

    public PullToRefreshListView getListView() {
        return mList;
    }

    public void setOnDataChanged(OnDataChanged mOnDataChanged) {
        this.mOnDataChanged = mOnDataChanged;

    }

    /**
     * Keeps the given list itself rather than a copy, so confirmLuckyDraw's status updates change
     * the caller's items.
     */
    public void setDatas(List<DrawHistory> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called before data is set.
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
        final ViewHolder viewHolder;
        // Rows are recycled: a new view is inflated and its child views cached in a ViewHolder tag
        // only when there is no view to reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.my_reward_product_list_item, null);

            viewHolder = new ViewHolder();
             viewHolder.productImage = (ImageView) convertView.findViewById(R.id.my_beauty_product_image);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.my_beauty_product_name);
            viewHolder.productBtn = (TextView) convertView.findViewById(R.id.reward_btn);
            viewHolder.productProcessing = (TextView) convertView.findViewById(R.id.reward_processing);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Received prizes and tickets show neither control; otherwise a non-null, non-zero
        // order_status_id shows the processing label, and a null or 0 status shows the claim
        // button. For example, an unreceived entity prize with status 0 shows the button.
        if (mDatas.get(position).has_receive || "ticket".equals(mDatas.get(position).prize_type)) {
            viewHolder.productBtn.setVisibility(View.GONE);
            viewHolder.productProcessing.setVisibility(View.GONE);
        } else {
            if (mDatas.get(position).order_status_id != null && mDatas.get(position).order_status_id != 0) {
                viewHolder.productProcessing.setVisibility(View.VISIBLE);
                viewHolder.productBtn.setVisibility(View.GONE);
            } else {
                viewHolder.productProcessing.setVisibility(View.GONE);
                viewHolder.productBtn.setVisibility(View.VISIBLE);
            }
        }
        // Point prizes without an image URL fall back to the bundled point drawable instead of
        // loading from the network.
        if ("point".equals(mDatas.get(position).prize_type) && StrUtils.isEmpty(mDatas.get(position).product_image)) {

            viewHolder.productImage.setImageResource(R.drawable.point);
        } else {
            ImageLoader.getInstance().displayImage(mDatas.get(position).product_image, viewHolder.productImage);
        }

        // prize_name is parsed as HTML and then passed through the text converter, so markup in
        // the name does not appear in the row.
        viewHolder.productName.setText(StrUtils.convertHtmlToText(Html.fromHtml(mDatas.get(position).prize_name).toString()));

        // The listener is reattached on every bind so that a recycled view claims the item at its
        // current position, not the one it showed before.
        viewHolder.productBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                confirmReward(mDatas.get(position));
            }
        });
        return convertView;
    }

    /**
     * Dispatches on the exact prize_type string; any other type does nothing on tap.
     */
    private void confirmReward(final DrawHistory item) {
        if (item.prize_type.equals("entity")) {
            confirmEntity(item);
        } else if (item.prize_type.equals("point")) {
            confirmPoint(item);
        } else if (item.prize_type.equals("virtual")) {
            confirmVirtual(item);
        } else if (item.prize_type.equals("ticket")) {
            confirmTicket(item);
        }
    }


    private void confirmEntity(final DrawHistory item) {

        // The waiting dialog opened here is stopped on each path below: a parse error, success, or
        // a connection exception.
        BlinqApplication.startWaitingDialog(mContext);
        DepartmentConnectionManager.getStoreList(String.valueOf(item.product_id), new BlinqConnectionManager.HttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj) {
                JSONArray array = null;
                try {
                    // A response with no "body" array is reported to the user as no stock.
                    array = obj.getJSONArray("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                    BlinqApplication.stopWaitingDialog(mContext);
                    Toast.makeText(mContext, R.string.order_no_stock_info, Toast.LENGTH_SHORT).show();
                    return;
                }

                Gson gson = new Gson();
                // The array is turned back into JSON text and parsed by Gson into a list of
                // departments, each with its stores.
                List<Department> result = NBSGsonInstrumentation.fromJson(gson, !(array instanceof JSONArray) ? array.toString() : NBSJSONArrayInstrumentation.toString(array), new TypeToken<List<Department>>() {
                }.getType());

                mDepartmentList = result;
                // The picker's line and stop lists must be rebuilt from the new departments before
                // setData hands them to the picker.
                generateMetroData();
                BlinqApplication.stopWaitingDialog(mContext);
                if (result != null && result.size() > 0) {
                    mMetroPickerView = new MetroPickerView(mContext);
                    mMetroPickerView.setOnFinishClickListener(new MetroPickerView.OnFinishClickListener() {
                        @Override
                        public void onFinish(int index1, int index2) {
                            // index1 picks the department and index2 the store within it; for
                            // example 1 and 0 select the first store of the second department.
                            Store mCurStore = mDepartmentList.get(index1).stores.get(index2);

                            // Entity claims send the chosen store's id with an empty comment.
                            confirmLuckyDraw(item, item.lucky_draw_history_id, mCurStore.store_id, "");
                        }
                    });
                    mMetroPickerView.setData(mMetroLines, mMetroStops);
                    mMetroPickerView.show();
                } else {
                    Toast.makeText(mContext, R.string.order_no_stock_info, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onException(ConnectionException exc) {
                // A failed store fetch only closes the waiting dialog and shows no message.
                BlinqApplication.stopWaitingDialog(mContext);
            }
        });
    }


    private void confirmPoint(DrawHistory item) {
        // Points are claimed with store id -1 and an empty comment, without any further input.
        confirmLuckyDraw(item, item.lucky_draw_history_id, -1, "");
    }


    /**
     * Shared claim request: on success the item's row switches to the processing label; on failure
     * the server's message is shown.
     */
    private void confirmLuckyDraw(final DrawHistory item, int lucky_draw_history_id, int store_id, String comment) {

        BlinqApplication.startWaitingDialog(mContext);
        DrawerConnectionManager.confirmLuckyDraw(lucky_draw_history_id, store_id, comment, new BlinqConnectionManager.HttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj) {
                System.out.println(obj);
                try {
                    // The row is found by indexOf in the current list, then given the Processing
                    // status so the next getView hides the button. If that constant cannot be
                    // parsed as an integer, the refresh is skipped but the listener is still
                    // notified.
                    int index = mDatas.indexOf(item);
                    mDatas.get(index).order_status_id = Integer.parseInt(OrderStatusUtil.Processing);
                    notifyDataSetChanged();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (mOnDataChanged != null) {
                    mOnDataChanged.onDataChanged(item);
                }
                BlinqApplication.stopWaitingDialog(mContext);
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(mContext);
                // LENGTH_LONG gives the user time to read the server's explanation.
                Toast.makeText(mContext, exc.getServerMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    private void confirmVirtual(DrawHistory item) {
        alertDialog(item);

    }


    private void confirmTicket(DrawHistory item) {


        // The ticket screen receives the product id and prize description as extras.
        Intent intent = new Intent(mContext, ShopDetailActivity.class);
        intent.putExtra("KEY_PRODUCT_ID", item.product_id);

        intent.putExtra("KEY_PRICE_DESC", item.prize_description);
        mContext.startActivity(intent);
    }


    /**
     * Builds a new dialog on each call and stores it in mDialog, replacing any earlier one.
     */
    private void alertDialog(final DrawHistory item) {
        View mDialogView = LayoutInflater.from(mContext).inflate(R.layout.view_reward_confirm_dialog, null);

        final EditText mDialogEditText = (EditText) mDialogView.findViewById(R.id.text_content);

        TextView mDialogContentText = (TextView) mDialogView.findViewById(R.id.reward_dialog_content);

        final TextView mRewardTitleText = (TextView) mDialogView.findViewById(R.id.reward_title);
        final ImageView mImage = (ImageView) mDialogView.findViewById(R.id.reward_image);
        TextView mDialogFinishText = (TextView) mDialogView.findViewById(R.id.finish);
        ImageLoader.getInstance().displayImage(item.product_image, mImage);
        mRewardTitleText.setText(item.prize_name);
        mDialogFinishText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Pattern p;
                // virtual_type_id 2 requires exactly 11 digits starting with 1, so 10000000000
                // passes; any other type accepts 5 to 11 digits, so 12345 passes and 1234 fails.
                // matches() checks the whole trimmed entry.
                if (item.virtual_type_id == 2) {
                    p = Pattern.compile("1[0-9]{10}");
                } else {
                    p = Pattern.compile("[0-9]{5,11}");
                }
                Matcher m = p.matcher(mDialogEditText.getText().toString().trim());
                if (!m.matches()) {
                    Toast.makeText(mContext, R.string.reward_number_confirm, Toast.LENGTH_SHORT).show();
                } else {
                    // The validated entry is sent as the claim's comment, and the dialog closes
                    // before the request returns.
                    confirmLuckyDraw(item, item.lucky_draw_history_id, -1, mDialogEditText.getText().toString().trim());
                    mDialog.dismiss();
                }
            }
        });
        LinearLayout mDialogCancelLayout = (LinearLayout) mDialogView.findViewById(R.id.cancel);
        mDialogCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (mDialog != null) {

                    mDialog.dismiss();
                }
            }
        });

        // The dialog is created after the handlers are attached but before it is shown, so mDialog
        // is set before any click can run them.
        mDialog = new AlertDialog.Builder(mContext).setView(mDialogView).create();
        // The prompt and keyboard type follow the same virtual_type_id test as the validation,
        // with a phone keyboard for type 2 and a number keyboard otherwise.
        if (item.virtual_type_id == 2) {
            mDialogContentText.setText(R.string.reward_number_confirm_tel);
            mDialogEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            mDialogEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            mDialogContentText.setText(R.string.reward_number_confirm_qq);
        }
        // Touching outside does not close the dialog; only cancel or a valid entry closes it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


    /**
     * Clears and refills both lists from mDepartmentList in order, so picker indices line up with
     * departments and stores. For example, departments A with stores s1 and s2 and B with s3 give
     * lines [A, B] and stops [[s1, s2], [s3]].
     */
    private void generateMetroData() {
        mMetroLines.clear();
        mMetroStops.clear();
        for (Department depart : mDepartmentList) {
            mMetroLines.add(depart.name);
            List<String> stops = new ArrayList<>();
            for (Store store : depart.stores) {
                stops.add(store.name);
            }
            mMetroStops.add(stops);
        }
    }


    /**
     * Caches a row's child views once per inflated view so rebinding avoids repeated findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView productImage;
        TextView productName;
        TextView productScore;
        TextView productBtn;
        TextView productProcessing;
    }

    /**
     * Called after a successful claim with the item whose status was just set to processing.
     */
    public interface OnDataChanged {
        void onDataChanged(DrawHistory data);
    }

}
