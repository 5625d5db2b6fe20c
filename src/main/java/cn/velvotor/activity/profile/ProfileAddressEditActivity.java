/*
 * Lists the current user's saved addresses and lets the user add one. initData shows a waiting
 * dialog, fetches the address list, parses the JSON "body" array with Gson, sorts it and passes it
 * to the adapter, which shares mDataList. Tapping the add view opens EditAddressInforActivity with
 * request code 12, and an OK result reloads the list. Pressing back returns the first sorted
 * address to the caller when one exists.
 */
package cn.velvotor.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.purchase.EditAddressInforActivity;
import cn.velvotor.adapter.ProfileAddressEditAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Address;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAddressEditActivity extends BaseActivity {
	private ImageView iv_left_back;
	private ListView mAddrListView;
	private ProfileAddressEditAdapter mAdapter;
	private View mAddNewAddress;

	/**
	 * Shared with the adapter from initView onward. initData refills this same list in place
	 * rather than replacing it.
	 */
	private List<Address> mDataList = new ArrayList<Address>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_receiver_infor_layout);
		initToolBar("管理收件地址");
		initView();
		initData();
	}

	private void initView() {
		mAddNewAddress = findViewById(R.id.add_new_address);
		mAddNewAddress.setOnClickListener(mClickListener);
		
		iv_left_back = (ImageView) findViewById(R.id.iv_left);
		iv_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mAddrListView = (ListView) findViewById(R.id.addr_listview);

		mAdapter = new ProfileAddressEditAdapter(mDataList, this);
		mAddrListView.setAdapter(mAdapter);
	}

	private void initData() {
		BlinqApplication.startWaitingDialog(this);
		HttpService.getAddressList(new HttpBase.HttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject obj) {
				try {
					// The dialog is stopped before parsing, so a JSON or Gson error caught below
					// cannot leave it showing.
					BlinqApplication.stopWaitingDialog(ProfileAddressEditActivity.this);
					JSONArray body = obj.getJSONArray("body");
					Gson gson = new Gson();

					Type listType = new TypeToken<List<Address>>() {
					}.getType();
					List<Address> result = gson.fromJson(body.toString(),
							listType);
					// A null result leaves the displayed list unchanged.
					if (null != result) {
						mDataList.clear();
						mDataList.addAll(result);
						// Sorting uses Address's natural ordering. Whichever address comes first
						// is the one onKeyDown returns.
						Collections.sort(mDataList);
						mAdapter.setDataList(mDataList);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onException(ConnectionException exc) {
				// A failure only closes the dialog and logs the error; the list keeps its previous
				// contents.
				BlinqApplication.stopWaitingDialog(ProfileAddressEditActivity.this);
				exc.printStackTrace();
			}
		});
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mAddNewAddress) {
				Intent newAddress = new Intent(ProfileAddressEditActivity.this,
						EditAddressInforActivity.class);
				// Request code 12 ties this launch to the reload in onActivityResult.
				ProfileAddressEditActivity.this.startActivityForResult(
						newAddress, 12);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancelled edit, skips the reload.
		if (resultCode == RESULT_OK) {
			if (requestCode == 12) {
				initData();
			}
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			// With no addresses, the back key falls through to default handling and no result is
			// set. Otherwise the first address is returned under "edit_user_address" with
			// RESULT_OK, and the key is consumed.
			if (null != mDataList && mDataList.size() > 0) {
				data.putExtra("edit_user_address", mDataList.get(0));
				setResult(RESULT_OK, data);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
