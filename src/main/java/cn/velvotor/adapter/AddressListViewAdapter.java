/*
 * Shows a list of shipping addresses and keeps the id of the selected one, which setDataList moves
 * to the top when it reorders the caller's list. Each row binds one Address and sets three
 * actions. Edit opens the editing screen for a result with request code 12. Delete asks for
 * confirmation, then sends a delete request and drops the row once the server confirms. Tapping
 * the label makes that address the only default in memory. The default row shows a label and dark
 * text, and the other rows show grey text, so changing is_default and refreshing is enough to
 * redraw the selection.
 */
package cn.velvotor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.R;
import cn.velvotor.activity.purchase.EditAddressInforActivity;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Address;
import cn.velvotor.view.BlinqDialog;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import org.json.JSONObject;

public class AddressListViewAdapter extends BaseAdapter {
    private List<Address> mDataList;
    private Activity mContext;
    /**
     * Id of the selected address; -1 means none chosen, and setDataList then takes the first
     * entry's id.
     */
    private int addr_id;

    /**
     * The constructor stores the list as given; only setDataList reorders entries around addr_id.
     */
    public AddressListViewAdapter(List<Address> dataList, Activity context, int addr_id) {
        this.mContext = context;
        this.mDataList = dataList;
        this.addr_id = addr_id;
    }

    /**
     * Changes only the remembered id and refreshes; the list order stays as it is until
     * setDataList is called again.
     */
    public void setSelectedId(int addr_id) {
        this.addr_id = addr_id;
        this.notifyDataSetChanged();
    }

    /**
     * Reorders the caller's list in place. An empty list is left as is and addr_id is unchanged.
     * With addr_id -1, the first entry becomes the selected one. Otherwise the old first entry is
     * taken out, the selected one moves to the front, and the old first entry goes to the end.
     * Example: ids [5,7,9] with addr_id 9 become [9,7,5]. If addr_id is not found, the old first
     * entry stays first.
     */
    public void setDataList(List<Address> data) {
        if (data.size() > 0) {
            if (addr_id == -1) {
                addr_id = data.get(0).address_id;
            }
            //如果选中的地址是列表中的第一个，那就不动了
            if (addr_id != data.get(0).address_id) {
                // The first entry is removed before the search, so the loop never matches it and
                // index i counts positions in the shortened list.
                Address zeroAddr = data.get(0);
                data.remove(0);
                for (int i = 0; i < data.size(); i++) {
                    if (addr_id == data.get(i).address_id) {
                        Address a = data.get(i);
                        // Trace for ids [5,7,9] with addr_id 7: removing 5 gives [7,9], the match
                        // at i 0 is moved to the front, giving [7,9], and 5 is appended, giving
                        // [7,9,5].
                        data.remove(i);
                        data.add(0, a);
                        data.add(zeroAddr);
                        break;
                    }
                }
                // When no id matched, nothing was added back, so the old first entry is put back
                // at the front; the check relies on Address.equals.
                if (!data.contains(zeroAddr)) {
                    data.add(0, zeroAddr);
                }
            }
        }
        // The adapter keeps the caller's list itself, so the reordering above is visible to the
        // caller too.
        mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Unlike a null-guarded count, this requires mDataList to be non-null from construction
        // on.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.address_layout_item, null);
            holder.naviTab = (RelativeLayout) convertView
                    .findViewById(R.id.tab_navi);
            holder.naviText = (TextView) convertView.findViewById(R.id.navi_text);
            holder.deleteText = (TextView) convertView
                    .findViewById(R.id.infor_delete);
            holder.editText = (TextView) convertView
                    .findViewById(R.id.infor_edit);
            holder.personName = (TextView) convertView
                    .findViewById(R.id.user_name);
            holder.detailText = (TextView) convertView
                    .findViewById(R.id.user_location_street);
            holder.mobile = (TextView) convertView
                    .findViewById(R.id.user_phone);
            holder.concrete_receiver_infor = (LinearLayout) convertView
                    .findViewById(R.id.concrete_receiver_infor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The Address object, not the position, is captured by the click listeners below, so
        // delete and default changes act on this entry even if the list shifts.
        final Address addr = mDataList.get(position);
        if (addr != null && holder != null) {
            String ads = addr.full_address;
            int index = ads.indexOf(addr.address_1);
            holder.personName.setText(addr.chinesename);
            holder.mobile.setText(addr.mobile);
            holder.detailText.setText(addr.full_address);
            // The default address gets the default label and opaque dark text; every other row
            // clears the label and uses the grey color.
            if (addr.is_default) {
                holder.naviText
                        .setText(R.string.receiver_current_location_infor_default);
                holder.personName.setTextColor(0xff04004f);
                holder.mobile.setTextColor(0xff04004f);
                holder.detailText.setTextColor(0xff04004f);
            } else {
                // Clearing the label matters because a recycled row may still show the default
                // text from an earlier bind.
                holder.naviText.setText("");
                holder.personName.setTextColor(mContext.getResources().getColor(R.color.address_grey));
                holder.mobile.setTextColor(mContext.getResources().getColor(R.color.address_grey));
                holder.detailText.setTextColor(mContext.getResources().getColor(R.color.address_grey));
            }

            holder.editText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent editActivity = new Intent(mContext,
                            EditAddressInforActivity.class);
                    editActivity.putExtra("edit_user_address", addr);
                    // The result returns to the hosting activity's onActivityResult under request
                    // code 12, which is where an edited address must be handled.
                    mContext.startActivityForResult(editActivity,
                            12);
                }
            });
            holder.deleteText.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);

                            // A new dialog is built per tap: its post listener only closes it,
                            // while its native listener sends the delete request.
                            final BlinqDialog blinqDialog = new BlinqDialog(mContext);
                            blinqDialog.setTitle(mContext.getString(R.string.common_delete_confirm));
                            blinqDialog.setPostListener(new BlinqDialog.DialogClickLinstener() {

                                @Override
                                public void onClick() {
                                    blinqDialog.dismiss();
                                }
                            });

                            blinqDialog
                                    .setNativeListener(new BlinqDialog.DialogClickLinstener() {

                                        @Override
                                        public void onClick() {
                                            // The id is sent in its string form; the dialog stays
                                            // open until the request succeeds or fails.
                                            HttpService.deleteAddress(
                                                    addr.address_id.toString(),
                                                    new HttpBase.HttpResponseHandler() {


                                                        @Override
                                                        public void onSuccess(
                                                                JSONObject responseObj) {
                                                            blinqDialog.dismiss();
                                                            // Removes the row's address, and only after the server
                                                            // confirms.
                                                            mDataList.remove(addr);
                                                            notifyDataSetChanged();
                                                        }

                                                        @Override
                                                        public void onException(
                                                                ConnectionException exception) {
                                                            // On failure the list is left unchanged; the
                                                            // server's message is shown and the dialog is
                                                            // closed.
                                                            Toast.makeText(mContext, exception.getServerMessage(), Toast.LENGTH_LONG).show();
                                                            blinqDialog.dismiss();
                                                        }

                                                    });
                                        }
                                    });
                            blinqDialog.show();
                        }
                    });

            holder.naviText.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            // Tapping the label of the default address finishes the activity. In
                            // both cases the address then becomes the only default and is given
                            // its location's id, in memory only, with no request; the list is
                            // refreshed.
                            if (addr.is_default) {
                                mContext.finish();
                            }
                            // Clearing the flag on every other entry, skipping null ones, keeps at
                            // most this one address marked as default.
                            for (Address other : mDataList) {
                                if (other != null) {
                                    other.is_default = false;
                                }
                            }
                            addr.is_default = true;
                            addr.location_id = addr.location.location_id;
                            notifyDataSetChanged();
                        }
                    });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        RelativeLayout naviTab;
        TextView naviText;
        TextView deleteText;
        TextView editText;
        TextView personName;
        TextView detailText;
        TextView mobile;
        LinearLayout concrete_receiver_infor;
    }
}
