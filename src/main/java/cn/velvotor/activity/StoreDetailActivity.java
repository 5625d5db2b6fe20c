/*
 * Shows one store's address, phone number and map location, loaded by the store id passed in the
 * starting intent. onCreate sets up a Baidu map view sized to a square the width of the screen,
 * then requests the store detail. The success callback parses the response body into a list of
 * stores and fills the text views from the first entry. initView then centres the map on that
 * store and drops a marker when it has positive coordinates, and makes the phone text open the
 * dialer. The map view's resume, pause and destroy calls follow the activity lifecycle, and the
 * marker bitmap is released on destroy.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.velvotor.R;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.Store;
import cn.velvotor.utils.ViewUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.testin.agent.TestinAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActivity extends BaseActivity {

	@InjectView(R.id.store_detail_address)
	TextView address;
	@InjectView(R.id.store_detail_phone)
	TextView phone;

	/**
	 * Holds the parsed stores; only index 0 is ever shown.
	 */
	private List<Store> mDatas = new ArrayList<Store>();

	private MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * Marker icon used by initView; it is loaded with the activity instance and recycled in
	 * onDestroy.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	private Marker mMarkerA;

	private String store_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		initLeftBack();
		initTitle("门店详情");
		// Injection must come after setContentView so the address and phone views exist in the
		// inflated layout.
		ButterKnife.inject(this);

		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		options.scaleControlEnabled(false);

		mapView = new MapView(this, options);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		// Gives the map a square box whose side is the screen width, e.g. a 1080-pixel-wide screen
		// gets a 1080 by 1080 map.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				ViewUtils.getScreenWidth(), ViewUtils.getScreenWidth());
		mapView.setLayoutParams(ll);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);

		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setAllGesturesEnabled(true);

		store_id = getIntent().getStringExtra("store_id");
		HttpService.storeDetail(Integer.valueOf(store_id),
				new HttpBase.HttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject obj) {
						try {
							// The body must be a JSON array of stores; getJSONArray throws
							// JSONException if it is missing or not an array, which lands in the
							// catch below.
							JSONArray e = obj.getJSONArray("body");
							if (e != null) {
								Gson gson = new Gson();
								Type listType = new TypeToken<List<Store>>() {
								}.getType();
								// Gson parses the array's text into a List<Store> using the
								// generic type captured by the TypeToken; the wrapper is handed
								// the same Gson, JSON text and target type.
								mDatas = (List<Store>) NBSGsonInstrumentation.fromJson(gson,
										e instanceof JSONArray ? NBSJSONArrayInstrumentation
												.toString(e)
												: e.toString(), listType);
								if (mDatas != null && mDatas.size() > 0) {
									address.setText(mDatas.get(0).address);
									phone.setText(mDatas.get(0).phone);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							TestinAgent.uploadException(StoreDetailActivity.this, e.getMessage(), e);
						}
						// Runs whether or not parsing succeeded, so the dial listener is attached
						// after any successful response; with no store it passes null and the map
						// is not moved.
						initView(mDatas != null && mDatas.size() > 0 ? mDatas.get(0) : null);
					}

					@Override
					public void onException(ConnectionException exc) {
						// On failure only the server's message is shown; initView is not called,
						// so the phone view gets no dial listener.
						Toast.makeText(StoreDetailActivity.this,
								exc.getServerMessage(), Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void initView(Store store) {
		// Stores whose latitude or longitude is zero or below get no recentring and no marker.
		if (store != null && store.lat > 0 && store.lon > 0) {
			LatLng ll = new LatLng(store.lat, store.lon);
			// Centres the map on the store at zoom level 18.
			MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(18)
					.build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);

			// zIndex 11 stacks the marker above overlays with a lower index; draggable lets the
			// user move it.
			OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd)
					.zIndex(11).draggable(true);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

		}

		// The dial URI is built at click time from whatever the phone view shows, so it uses the
		// loaded number. ACTION_DIAL opens the dialer with the number filled in and needs no call
		// permission.
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Uri uri = Uri.parse("tel:" + phone.getText().toString());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// The map view must be given the resume, pause and destroy calls so its rendering follows
		// the activity lifecycle.
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
		// 回收 bitmap 资源
		bd.recycle();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
}
