/*
 * Loads the list of online stores when created, keeps it in mDatas, and then calls the empty
 * refreshData hook so that subclasses can show the list. changeCity first checks for a network
 * connection, looks up the currently saved store in that list, and changes the store id while a
 * waiting dialog is shown. It then finishes the activity unless the caller asks to stay.
 */
package cn.velvotor.activity.profile;

import android.os.Bundle;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.StoreConnectionManager;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.Store;
import cn.velvotor.model.VO.StoreVO;
import cn.velvotor.utils.NetWorkInfo;

import java.util.List;

import org.apache.http.Header;

public class BaseCityActivity extends BaseActivity {

	/**
	 * Stays unset until the store request succeeds; changeCity iterates it directly.
	 */
	public List<Store> mDatas;
	private Store mOldStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	public void initData() {

		StoreConnectionManager
				.getOnLineStores(new GsonHttpResponseHandler<StoreVO>(
						StoreVO.class) {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable,
							HttpResponse<StoreVO> errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							HttpResponse<StoreVO> response) {
						super.onSuccess(statusCode, headers, response);
						// Replaces the whole list with the response's stores, then notifies the
						// subclass.
						mDatas = response.body.stores;
						refreshData();
					}
				});

	}

	public void changeCity(int city_id, boolean needBack) {
		if (!NetWorkInfo.isAvailable()) {
			Toast.makeText(BaseCityActivity.this,
					R.string.common_retry_after_connect_network,
					Toast.LENGTH_SHORT).show();
		} else {

			// Compares each store with the saved STORE_ID, defaulting to 0; if several stores
			// match, the last one wins.
			for (Store store : mDatas) {
				if (store.store_id == BlinqApplication.getInt(
						BlinqApplication.STORE_ID, 0)) {
					mOldStore = store;
				}
			}
			BlinqApplication.startWaitingDialog(BaseCityActivity.this);
			BlinqConnectionManager.changeStoreId(city_id);
			BlinqApplication.stopWaitingDialog(BaseCityActivity.this);

			// With needBack true the activity stays open; otherwise it closes after the change.
			if (!needBack) {
				finish();
			}
		}
	}

	/**
	 * Hook called after each successful load; subclasses override it to redraw.
	 */
	public void refreshData() {

	}

}
