/*
 * Lists the user's Alipay accounts and lets one be made the bound account or deleted. Each row
 * shows the account name. The default row (is_default "1") is marked as bound and disabled; every
 * other row gets a tappable icon. Tapping an icon saves the row index in tempPosition and shows a
 * single shared dialog. Its bind action calls setAlipay and then reloads the whole list through
 * getAlipayDetails, while its delete action calls unBindAlipay and removes the row locally. Each
 * action starts a waiting dialog, and each success, failure and exception branch of those requests
 * stops it.
 */
package cn.velvotor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BindAlipayActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.AlipayDec;
import cn.velvotor.model.AlipayInfo;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONObject;

public class AccountAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity context;
    private LayoutInflater inflater;
    private List<AlipayInfo> mDatas;

    private TextView tvBind;
    private TextView tvDelete;
    /**
     * Built once in the constructor and shared by every row; the row it acts on is given only by
     * tempPosition.
     */
    private AlertDialog dialog;
    /**
     * Index of the row whose icon was tapped last. The unbind success callback reads it again when
     * the response arrives, not at tap time.
     */
    private int tempPosition;

    public AccountAdapter(Activity context, List<AlipayInfo> mDatas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        // The dialog and its two listeners must exist before getView can show it.
        initDialog();
    }

    public void initDialog() {
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        View dialogView = inflater.inflate(R.layout.layout_unbind, null);
        dialog.setView(dialogView);
        initView(dialogView);
    }

    public void initView(View view) {
        tvBind = (TextView) view.findViewById(R.id.tv_bind);
        tvDelete = (TextView) view.findViewById(R.id.tv_delete);

        tvBind.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public int getCount() {
        // Both ternary branches yield the size, so this is simply the list size, and mDatas must
        // not be null.
        return mDatas.size() != 0 ? mDatas.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_item_account, null);
            vh = new ViewHolder();
            vh.tvClearBind = (TextView) convertView.findViewById(R.id.tv_clearbind);
            vh.tvAccount = (TextView) convertView.findViewById(R.id.tv_account_list);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Views are recycled, so both branches set the enabled state and the drawable; otherwise a
        // reused view could keep the previous row's look.
        if (mDatas.get(position).is_default.equals("1")) {
            vh.tvAccount.setText(mDatas.get(position).pay_name);
            vh.tvClearBind.setText("已绑定");
            vh.tvClearBind.setEnabled(false);
            // Removes any icon a recycled view still carries from a non-default row.
            vh.tvClearBind.setCompoundDrawables(null, null, null, null);

        } else {

            vh.tvAccount.setText(mDatas.get(position).pay_name);
            vh.tvClearBind.setEnabled(true);
            setDrawable(vh.tvClearBind);

        }

        // A new listener per bind captures this call's position; reusing the recycled view's old
        // listener would point at the wrong row.
        vh.tvClearBind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                NBSEventTrace.onClickEvent(arg0);

                tempPosition = position;
                dialog.show();

            }
        });

        return convertView;
    }

    @Override
    public void onClick(View v) {

        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {

            case R.id.tv_add_account:
                Intent intent = new Intent(context, BindAlipayActivity.class);
                context.startActivity(intent);
                break;

            case R.id.tv_bind:
                BlinqApplication.startWaitingDialog(context);
                // The row's pay_name is passed as the account argument along with its username,
                // phone and id.
                setAlipayAccount(mDatas.get(tempPosition).pay_name, mDatas.get(tempPosition).pay_username, mDatas.get(tempPosition).pay_telephone, mDatas.get(tempPosition).id);
                // The choice dialog closes at once; the waiting dialog covers the request from
                // here on.
                dialog.dismiss();
                break;
            case R.id.tv_delete:
                BlinqApplication.startWaitingDialog(context);
                unBindAlipayAccount(mDatas.get(tempPosition).pay_name, mDatas.get(tempPosition).pay_username, mDatas.get(tempPosition).pay_telephone, mDatas.get(tempPosition).id);
                dialog.dismiss();

                break;
            default:
                break;
        }

    }

    public void unBindAlipayAccount(String pay_account, String pay_username, String pay_userphone, String id) {
        HttpService.unBindAlipay(pay_account, pay_username, pay_userphone, id, new HttpBase.HttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj) {
                Gson gson = new Gson();
                // Renders the response as text and parses it with Gson into AlipayDec; only a
                // status of exactly "SUCCESSFUL" counts as success.
                AlipayDec alipayDec = NBSGsonInstrumentation.fromJson(gson, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString(), AlipayDec.class);

                if (alipayDec.status.equals("SUCCESSFUL")) {
                    // Removes the row locally without a reload, at whatever tempPosition holds
                    // when the response arrives.
                    mDatas.remove(tempPosition);
                    notifyDataSetChanged();
                    BlinqApplication.stopWaitingDialog(context);
                } else {
                    Toast.makeText(context, "解绑操作失败", Toast.LENGTH_SHORT).show();
                    BlinqApplication.stopWaitingDialog(context);

                }
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(context);
            }
        });
    }

    public void setAlipayAccount(String pay_account, String pay_username, String pay_userphone, String id) {
        HttpService.setAlipay(pay_account, pay_username, pay_userphone, id, new HttpBase.HttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject obj) {
                Gson gson = new Gson();
                AlipayDec alipayDec = NBSGsonInstrumentation.fromJson(gson, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString(), AlipayDec.class);
                if (alipayDec.status.equals("SUCCESSFUL")) {
                    // On success it reloads the full list from the server instead of editing rows;
                    // the waiting dialog stays up until that reload finishes.
                    getAlipayDetails();

                } else {
                    Toast.makeText(context, "绑定操作失败", Toast.LENGTH_SHORT).show();
                    BlinqApplication.stopWaitingDialog(context);

                }
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(context);
            }
        });
    }

    public void getAlipayDetails() {
        HttpService.getAlipayInfo(new HttpBase.HttpResponseHandler() {

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(context);
            }

            @Override
            public void onSuccess(JSONObject obj) {

                Gson gson = new Gson();
                AlipayDec alipayDec = NBSGsonInstrumentation.fromJson(gson, obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString(), AlipayDec.class);
                if (alipayDec.status.equals("SUCCESSFUL")) {
                    // A null or empty body leaves the current rows as they are and only closes the
                    // waiting dialog.
                    if (alipayDec.body != null && alipayDec.body.size() != 0) {
                        // Clears and refills the same list object given to the constructor, so the
                        // caller's list sees the new contents too.
                        mDatas.clear();
                        mDatas.addAll(alipayDec.body);
                        notifyDataSetChanged();
                    }

                    BlinqApplication.stopWaitingDialog(context);

                } else {
                    Toast.makeText(context, "绑定操作失败", Toast.LENGTH_SHORT).show();
                    BlinqApplication.stopWaitingDialog(context);

                }
            }
        });
    }

    public void setDrawable(TextView tv) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // its minimum size first.
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_setbind);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        // Clears any "bound" text a recycled view may hold, so only the icon shows.
        tv.setText("");
    }

    class ViewHolder {
        TextView tvAccount;
        TextView tvClearBind;
    }
}
