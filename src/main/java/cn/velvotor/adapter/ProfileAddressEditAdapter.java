/*
 * Lists a user's saved delivery addresses, with edit and delete controls for each. The default
 * address shows a label and dark text, and the others show grey text with no label. Editing starts
 * EditAddressInforActivity for a result through the hosting Activity, passing the Address as an
 * extra. Deleting first asks for confirmation in a BlinqDialog, then calls
 * HttpService.deleteAddress. On success the address is removed from the adapter's list and the
 * view is refreshed.
 */
package cn.velvotor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class ProfileAddressEditAdapter extends BaseAdapter {
	/**
	 * An Activity rather than a plain Context, because the edit actions need
	 * startActivityForResult.
	 */
	private Activity mContext;

	private List<Address> mDataList;

	private int mPrePosition = 0;

	/* 更新数据时一定要有此方法 */
	public void setDataList(List<Address> dataList) {
		this.mDataList = dataList;
		this.notifyDataSetChanged();
	}

	/**
	 * getCount and getItem use the list without a null check, so it must not be null.
	 */
	public ProfileAddressEditAdapter(List<Address> list, Activity context) {
		mContext = context;
		mDataList = list;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int index) {
		return this.mDataList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		// 如果没有历史缓存
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_layout_item, null);
			holder.naviTab = (RelativeLayout) convertView.findViewById(R.id.tab_navi);
			holder.naviText = (TextView) convertView.findViewById(R.id.navi_text);
			holder.deleteText = (TextView) convertView.findViewById(R.id.infor_delete);
			holder.editText = (TextView) convertView.findViewById(R.id.infor_edit);
			holder.personName = (TextView) convertView.findViewById(R.id.user_name);
			holder.detailText = (TextView) convertView.findViewById(R.id.user_location_street);
			holder.mobile = (TextView) convertView.findViewById(R.id.user_phone);
			holder.concreteLayout = convertView.findViewById(R.id.concrete_receiver_infor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Address addr = this.mDataList.get(position);

		// A null entry skips all text, color and listener binding for the row.
		if (addr != null && holder != null) {
			holder.personName.setText(addr.chinesename);
			holder.mobile.setText(addr.mobile);
			holder.detailText.setText(addr.full_address);
			// Both branches set the label text and all three colors, so recycled rows do not keep
			// the default styling of another address.
			if (addr.is_default) {
				holder.naviText.setText(R.string.receiver_current_location_infor_default);
				holder.personName.setTextColor(0xFF04004F);
				holder.mobile.setTextColor(0xFF04004F);
				holder.detailText.setTextColor(0xFF04004F);
			} else {
				holder.naviText.setText("");
				holder.personName.setTextColor(mContext.getResources().getColor(R.color.address_grey));
				holder.mobile.setTextColor(mContext.getResources().getColor(R.color.address_grey));
				holder.detailText.setTextColor(mContext.getResources().getColor(R.color.address_grey));
			}
			holder.editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Request code 12 reaches the hosting Activity's onActivityResult when the
					// edit screen finishes.
					Intent editIntent = new Intent(mContext, EditAddressInforActivity.class);
					editIntent.putExtra("edit_user_address", addr);
					mContext.startActivityForResult(editIntent, 12);
				}
			});
			// Only the click trace runs here; tapping the tab performs no other action.
			holder.naviTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
				}
			});
			// Tapping the receiver details opens the same edit screen with the same request code
			// as the edit button.
			holder.concreteLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent editIntent = new Intent(mContext, EditAddressInforActivity.class);
					editIntent.putExtra("edit_user_address", addr);
					mContext.startActivityForResult(editIntent, 12);
				}
			});
			holder.deleteText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// A new dialog per tap: the post listener only dismisses it, and the native
					// listener sends the delete request.
					final BlinqDialog blinqDialog = new BlinqDialog(mContext);
					blinqDialog.setTitle(mContext.getString(R.string.common_delete_confirm));
					blinqDialog.setPostListener(new BlinqDialog.DialogClickLinstener() {
						@Override
						public void onClick() {
							blinqDialog.dismiss();
						}
					});
					blinqDialog.setNativeListener(new BlinqDialog.DialogClickLinstener() {
						@Override
						public void onClick() {
							// 删除开始
							HttpService.deleteAddress(addr.address_id.toString(), new HttpBase.HttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject obj) {
									Toast.makeText(mContext, "删除地址成功", Toast.LENGTH_LONG).show();
									blinqDialog.cancel();
									// Removes by object identity, so the address deleted is the
									// one this row was bound to, then redraws the list.
									mDataList.remove(addr);
									notifyDataSetChanged();
								}

								@Override
								public void onException(ConnectionException exc) {
									// On failure the dialog is dismissed and the list is left
									// unchanged.
									Toast.makeText(mContext, "删除地址失败", Toast.LENGTH_LONG).show();
									blinqDialog.dismiss();
								}
							});
						}
					});
					blinqDialog.show();
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout naviTab;// 导航条
		TextView naviText;// 默认显示
		TextView editText;// 编辑框
		TextView deleteText;// 删除框
		TextView personName;// 名称
		TextView detailText;// 详细地址
		TextView mobile;// 手机号
		View concreteLayout;// 具体的收件人信息所在的view
	}

}
