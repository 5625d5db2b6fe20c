/*
 * Builds a home screen whose menu labels, menu clickability and advertisement slots come from the
 * server; it also handles city switching and QR scanning. onCreate asks for the menu
 * configuration. Whether that request succeeds, hits a JSON error or fails to connect, its
 * callback runs init, initADData and initData in that order, so views are bound before the
 * advertisement responses fill them. initData sends twelve placement requests keyed by the current
 * store id. Each fills one target with the first returned advertisement and wires a click that
 * records an AdvInfo and opens a detail page chosen by the advertisement's ref_type. Picking a
 * city rewrites the global store id and reruns initData; a scan result is parsed in uploadInfo to
 * open a page or show a copy dialog.
 */
package cn.velvotor.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.marketing.ClassifyActivity;
import cn.velvotor.activity.marketing.MipcaCaptureActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.activity.service.AppLoadActivity_old;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.NewApi.ProductService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase.HttpResponseHandler;
import cn.velvotor.db.DBCache;
import cn.velvotor.model.NewModel.Adv;
import cn.velvotor.model.NewModel.AdvInfo;
import cn.velvotor.model.NewModel.Ismenu;
import cn.velvotor.model.NewModel.ProductDetail;
import cn.velvotor.model.NewModel.Store;
import cn.velvotor.utils.DateUtil;
import cn.velvotor.utils.MyJsonUtils;
import cn.velvotor.utils.NetWorkInfo;
import cn.velvotor.utils.TimeUtil;
import cn.velvotor.view.ActionSheet2;
import cn.velvotor.view.BrandViewPager;

import com.briralix.analytics.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.testin.agent.TestinAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the city, scanner, menu and more buttons, and as the
 * ActionSheet2 item listener for the city picker. The advertisement slots and menu5 use anonymous
 * listeners instead.
 */
public class FirstActivity2 extends BaseActivity implements OnClickListener,
		ActionSheet2.MenuItemClickListener {

	private LinearLayout city;

	private TextView first_city;

	private LinearLayout menu1;

	private LinearLayout menu2;

	private LinearLayout menu3;

	private LinearLayout menu4;

	private LinearLayout menu5;

	private LinearLayout buy_more;

	private TextView menu1_text;

	private TextView menu2_text;

	private TextView menu3_text;

	private TextView menu4_text;

	private TextView menu5_text;

	private LinearLayout lbs_more;

	private LinearLayout market_more;

	private ImageView scanner;

	private BrandViewPager viewPager;

	private ImageView ad1, ad2, ad3, ad4, ad5, ad6, ad7, ad8, ad9;

	/**
	 * Names shown in the city sheet, in the same order as storeList, so one item position indexes
	 * both.
	 */
	private String[] cityName;

	/**
	 * Snapshot of BlinqApplication.stores taken when the city sheet opens; onItemClick reads the
	 * chosen store_id from it by the same position.
	 */
	private List<Store> storeList = null;

	/**
	 * Server menu entries; init reads exactly the first five, each name holding a label and a
	 * status joined by a semicolon.
	 */
	private List<Ismenu> ismenus;

	/**
	 * Filled by uploadInfo from a scanned code of the form at=..&sc=..&ac=.., together with sc and
	 * ac below.
	 */
	private String at;

	private String sc;

	private String ac;

	// 5个menu的名字
	String menus1_name;
	String menus2_name;
	String menus3_name;
	String menus4_name;
	String menus5_name;

	// 5个menu判断是否可以点击
	String menus1_status;
	String menus2_status;
	String menus3_status;
	String menus4_status;
	String menus5_status;

	/**
	 * Last id parsed from a fdid or acid code in uploadInfo.
	 */
	private String id;

	/**
	 * Downloader created anew by each createFile call; httpHandler keeps the handle of the latest
	 * download.
	 */
	FinalHttp fh;
	private HttpHandler httpHandler;

	/*
	 * 通信请求码
	 */
	public final static int SCANNER_LBS_CODE = 0;

	/**
	 * Copy dialog for scanned codes; its body click listener dismisses through this field, so it
	 * must be assigned before the dialog is shown.
	 */
	QRPopup pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initMenuData, because the menu callback ends in init,
		// which looks up views in this layout.
		this.setContentView(R.layout.activity_first2);
		initMenuData();
		initViews();

	}

	/**
	 * Fetches the menu labels and which menus are clickable, then starts the rest of the screen
	 * setup from the callback.
	 */
	private void initMenuData() {
		Log.e("zml", "initMenuData");
		HttpService.isMenuClickable(new HttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject obj) {
				Log.e("zml", "onSuccess");
				try {
					JSONArray body = obj.getJSONArray("body");
					// Gson needs a TypeToken to keep the List<Ismenu> element type, which erasure
					// would otherwise drop.
					Type listype = new TypeToken<List<Ismenu>>() {
					}.getType(); // 数据通道类型
					Gson gson = new Gson();
					if (body != null) {
						ismenus = gson.fromJson(body.toString(), listype);
					}
					// init must come before initADData and initData, since it binds viewPager and
					// the ad views that both of them write to.
					init();
					initADData();
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
					// On a JSON error ismenus stays null on the first load, so the layout's
					// default labels remain and no menu gets a listener; the rest of setup still
					// runs.
					init();
					initADData();
					initData();
				}
			}

			@Override
			public void onException(ConnectionException exc) {
				// A connection failure takes the same fallback path, leaving the menus
				// unclickable.
				init();
				initADData();
				initData();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("zml", "onResumeFirstActivity");
	}

	private void initViews() {
		// Only the city label is bound here; the remaining views are bound later in init.
		first_city = (TextView) findViewById(R.id.first_menu_city);
		// A null city leaves the label with its layout text. onItemClick appends the same trailing
		// space when the city changes.
		if (BlinqApplication.city != null) {
			first_city.setText(BlinqApplication.city + " ");
		}
	}

	/**
	 * 城市选择
	 */
	public void showCitySelectDialog() {
		// The sheet is created after onClick has switched the theme, so it is built under that
		// style.
		ActionSheet2 menuView = new ActionSheet2(this);
		menuView.setCancelButtonTitle("取消");
		storeList = BlinqApplication.stores;
		// A missing or empty store list shows a toast instead of an empty sheet.
		if (storeList != null && storeList.size() != 0) {
			// cityName is rebuilt on each open so it always matches the storeList snapshot taken
			// just above.
			cityName = new String[storeList.size()];
			for (int i = 0; i < storeList.size(); i++) {
				cityName[i] = storeList.get(i).name;
			}
			menuView.addItems(cityName);
			menuView.setItemClickListener(this);
			menuView.setCancelableOnTouchMenuOutside(true);
			menuView.showMenu();
		} else {
			Toast.makeText(FirstActivity2.this, "城市列表为空", Toast.LENGTH_LONG)
					.show();
		}
	}

	private void init() {
		// Each name is expected as "label;status", e.g. "Shop;1" gives the label Shop and the
		// status 1. Index 1 of the split must exist for each of the five entries.
		if (ismenus != null && ismenus.size() > 0) {
			String[] menus1 = ismenus.get(0).name.split(";");
			menus1_name = menus1[0];
			menus1_status = menus1[1];

			String[] menus2 = ismenus.get(1).name.split(";");
			menus2_name = menus2[0];
			Log.e("zmlname", menus2_name);
			menus2_status = menus2[1];

			String[] menus3 = ismenus.get(2).name.split(";");
			menus3_name = menus3[0];
			menus3_status = menus3[1];

			String[] menus4 = ismenus.get(3).name.split(";");
			menus4_name = menus4[0];
			menus4_status = menus4[1];

			String[] menus5 = ismenus.get(4).name.split(";");
			menus5_name = menus5[0];
			menus5_status = menus5[1];
		}

		// Views are looked up on each call; init runs once per menu callback.
		city = (LinearLayout) findViewById(R.id.first_city);
		city.setOnClickListener(this);

		scanner = (ImageView) findViewById(R.id.first_scanner);
		scanner.setOnClickListener(this);

		menu1 = (LinearLayout) findViewById(R.id.first_menu);

		menu1_text = (TextView) findViewById(R.id.first_text);
		if (menus1_name != null) {
			menu1_text.setText(menus1_name);
		}

		// Only status "1" attaches this activity as the listener; any other value, or no menu
		// data, leaves the item inert.
		if (menus1_status != null && menus1_status.equals("1")) {
			menu1.setOnClickListener(this);
		}

		menu2 = (LinearLayout) findViewById(R.id.second_menu);
		menu2_text = (TextView) findViewById(R.id.second_text);
		if (menus2_name != null) {
			menu2_text.setText(menus2_name);
		}

		if (menus2_status != null && menus2_status.equals("1")) {
			menu2.setOnClickListener(this);
		}

		menu3 = (LinearLayout) findViewById(R.id.third_menu);
		menu3_text = (TextView) findViewById(R.id.third_text);
		if (menus3_name != null) {
			menu3_text.setText(menus3_name);
		}

		if (menus3_status != null && menus3_status.equals("1")) {
			menu3.setOnClickListener(this);
		}

		menu4 = (LinearLayout) findViewById(R.id.forth_menu);
		menu4_text = (TextView) findViewById(R.id.forth_text);
		if (menus4_name != null) {
			menu4_text.setText(menus4_name);
		}

		if (menus4_status != null && menus4_status.equals("1")) {
			menu4.setOnClickListener(this);
		}

		// menu5 gets no listener here; its click is wired in the ADP00000012 response in initData,
		// which opens that placement's advertisement.
		menu5 = (LinearLayout) findViewById(R.id.fifth_menu);

		menu5_text = (TextView) findViewById(R.id.fifth_text);
		if (menus5_name != null) {
			menu5_text.setText(menus5_name);
		}

		// The three more buttons are always clickable, unlike the five menus.
		buy_more = (LinearLayout) findViewById(R.id.buy_more);
		buy_more.setOnClickListener(this);

		lbs_more = (LinearLayout) findViewById(R.id.lbs_more);
		lbs_more.setOnClickListener(this);

		market_more = (LinearLayout) findViewById(R.id.market_more);
		market_more.setOnClickListener(this);

		viewPager = (BrandViewPager) findViewById(R.id.first_viewpager);
		viewPager.setType(1002);

		// The nine ad views are filled by placements ADP00000002 through ADP00000010, in that
		// order.
		ad1 = (ImageView) findViewById(R.id.first_ad);
		ad2 = (ImageView) findViewById(R.id.second_ad);
		ad3 = (ImageView) findViewById(R.id.third_ad);
		ad4 = (ImageView) findViewById(R.id.forth_ad);
		ad5 = (ImageView) findViewById(R.id.fifth_ad);
		ad6 = (ImageView) findViewById(R.id.sixth_ad);
		ad7 = (ImageView) findViewById(R.id.seventh_ad);
		ad8 = (ImageView) findViewById(R.id.eighth_ad);
		ad9 = (ImageView) findViewById(R.id.ninth_ad);
	}

	@Override
	public void onClick(View view) {
		// fifth_menu and lbs_more share one branch, as do first_menu with market_more and
		// forth_menu with buy_more.
		switch (view.getId()) {
		case R.id.first_city:
			// The theme is changed before showCitySelectDialog builds the sheet, so the sheet
			// picks up that style.
			setTheme(R.style.ActionSheetStyleIOS7);
			showCitySelectDialog();
			break;

		case R.id.first_scanner:
			// Scanning requires a logged-in user; otherwise the login screen opens and no scan
			// starts.
			if (BlinqApplication.mCurrentUser == null) {
				Intent intent = new Intent(FirstActivity2.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				openQR();
			}
			break;

		case R.id.first_menu: // first
		case R.id.market_more:
			// field_id "1" is stored globally before ShopActivity starts; uploadInfo sets the same
			// global from a fdid code.
			BlinqApplication.field_id = "1";
			Intent intent = new Intent(FirstActivity2.this, ShopActivity.class);
			startActivity(intent);
			break;
		case R.id.second_menu: // second
			intent = new Intent(FirstActivity2.this, ActiveListActivity.class);
			startActivity(intent);
			break;
		case R.id.third_menu: // third
			intent = new Intent(FirstActivity2.this, AppLoadActivity_old.class);
			startActivity(intent);
			break;
		case R.id.forth_menu: // forth
		case R.id.buy_more:
			intent = new Intent(FirstActivity2.this, FlashSaleActivity.class);
			startActivity(intent);
			break;
		case R.id.fifth_menu: // fifth

		case R.id.lbs_more:
			// Store 20 opens binhuigouActivity and every other store opens PrivilegeActivity; the
			// two conditions are exact opposites, so one page always opens.
			if (BlinqApplication.store_id != 20) {
				intent = new Intent(FirstActivity2.this,
						PrivilegeActivity.class);
				startActivity(intent);
			} else if ((BlinqApplication.store_id == 20)) {
				intent = new Intent(FirstActivity2.this,
						binhuigouActivity.class);
				startActivity(intent);
			}

			break;
		}
	}

	/**
	 * Only when offline does this fill the pager, from the object cached under
	 * KEY_PRODUCT_AD_CACHE; online, the pager waits for the ADP00000001 response in initData.
	 */
	private void initADData() {
		if (!NetWorkInfo.isAvailable()) {
			// The cast expects the cached object to be an ArrayList of Adv, or null.
			if (viewPager != null) {
				viewPager.setData((ArrayList<Adv>) BlinqApplication
						.getObject(KEY_PRODUCT_AD_CACHE));
			}
		}
	}

	/**
	 * Fills breadMap with breadcrumb fields for one advertisement. For type "1" the map is filled
	 * only after the product detail arrives, so a click before then finds it empty and sends no
	 * breadcrumb. Type "2" fills it at once with module BAC and object type band_activity, and any
	 * other type leaves it empty.
	 */
	private void bread(String type, final HashMap<String, String> breadMap,
			final String activity_id) {
		if ("1".equals(type)) {
			// activity_id must be a decimal number here for Long.valueOf; the product is looked up
			// for the current store id.
			ProductService.getProductInfo(Long.valueOf(activity_id),
					BlinqApplication.store_id, new HttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject obj) {
							Type listype = new TypeToken<ProductDetail>() {
							}.getType();
							Gson gson = new Gson();
							try {
								if (obj != null) {
									// The parsed detail goes into the shared mProduct field and is
									// read straight after. Each missing field is stored as an
									// empty string, so the map always has the same keys.
									mProduct = gson.fromJson(obj
											.getJSONObject("body").toString(),
											listype);
									if (mProduct.module == null) {
										breadMap.put("module", "");
									} else {
										breadMap.put("module", mProduct.module);
									}

									if (BlinqApplication.getCurrentUser() == null) {
										breadMap.put("user_id", "");
									} else {
										breadMap.put("user_id",
												BlinqApplication.getCurrentUser().user_id);
									}

									if (mProduct.category_id == null) {
										breadMap.put("category_id", "");
									} else {
										breadMap.put("category_id",
												mProduct.category_id);
									}

									if (activity_id == null) {
										breadMap.put("object_id", "");
									} else {
										breadMap.put("object_id", activity_id);
									}

									if (mProduct.object_type == null) {
										breadMap.put("object_type", "");
									} else {
										breadMap.put("object_type",
												mProduct.object_type);
									}
									// operation and create_time are added only once the product
									// has been parsed.
									breadMap.put("operation", "view");
									breadMap.put("create_time",
											TimeUtil.getCurrentTime());
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onException(ConnectionException exc) {

						}

					});
		} else if ("2".equals(type)) {
			breadMap.put("module", "BAC");

			if (BlinqApplication.getCurrentUser() == null) {
				breadMap.put("user_id", "");
			} else {
				breadMap.put("user_id",
						BlinqApplication.getCurrentUser().user_id);
			}

			breadMap.put("category_id", "");
			breadMap.put("object_id", activity_id);
			breadMap.put("object_type", "band_activity");
			breadMap.put("operation", "view");
			breadMap.put("create_time", TimeUtil.getCurrentTime());
		}
	}

	/**
	 * Key under which the pager's advertisement list is read from BlinqApplication when offline.
	 */
	public static final String KEY_PRODUCT_AD_CACHE = "KEY_PRODUCT_AD_CACHE";

	/**
	 * 初始化广告 之广告位1 之广告位2
	 */
	private void initData() {

		// Placement ADP00000001 feeds the carousel. Every request in this method uses the store id
		// current at call time, and each callback touches only its own target.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000001", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						// 本地解析
						try {
							// getJSONArray throws when body is missing or not an array, so that
							// case ends in the catch below and leaves the pager as it was; body is
							// non-null from here on.
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);

								// Both branches set type 1002 before setData; an empty result
								// still calls setData, with a new empty list.
								if (advList != null && advList.size() > 0) {
									viewPager
											.setType(1002);
									viewPager.setData(advList);
								} else {
									List<Adv> advList2 = new ArrayList<Adv>();
									viewPager
											.setType(1002);
									viewPager.setData(advList2);
								}
							}
						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}
					}

					@Override
					public void onException(ConnectionException exc) {
						// A connection failure also passes an empty list, replacing whatever
						// initADData put in the pager.
						List<Adv> advList2 = new ArrayList<Adv>();
						viewPager
								.setType(1002);
						viewPager.setData(advList2);
					}
				});

		// Placement ADP00000002 fills ad1 with the first advertisement only; later entries in the
		// list are ignored.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000002", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						Log.e("getAdvertisingList", obj + "");
						// 本地解析
						final HashMap<String, String> breadMap = new HashMap<String, String>();
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									// The click target comes from the first entry: ref_type picks
									// the detail page, ref_object is the id passed to it, and id
									// must parse as a long.
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									ImageLoader.getInstance()
											.displayImage(
													advList.get(0).image, ad1);

									// bread starts before the listener is set; for type "1" the
									// map may still be empty when the user clicks.
									bread(type, breadMap, activity_id);
									ad1.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// An empty map means bread has not filled it (still
											// waiting, failed, or a type other than 1 or 2), and
											// no breadcrumb is sent.
											if (breadMap.size() > 0) {
												TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
											}
											gotoBlogDetail(type, advId,
													position_id, activity_id);
										}
									});
								} else {
									// If the list is empty, a bundled placeholder is shown and the
									// click listener is cleared.
									ad1.setOnClickListener(null);
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://"
															+ R.drawable.default_banner_650_250,
													ad1);
								}
							}

						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}
					}

					@Override
					public void onException(ConnectionException exc) {
						// Unlike the empty-list case, the click listener is not changed here; only
						// the bundled banner is drawn.
						Log.e("onException ", "" + exc.getServerMessage());
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.default_banner_650_250,
										ad1);
					}
				});

		// ADP00000003 drives ad2 the same way, with default_bottom_250_250 as its fallback.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000003", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						final HashMap<String, String> breadMap = new HashMap<String, String>();
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									ImageLoader.getInstance()
											.displayImage(
													advList.get(0).image, ad2);

									bread(type, breadMap, activity_id);
									ad2.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (breadMap.size() > 0) {
												TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
											}
											gotoBlogDetail(type, advId,
													position_id, activity_id);
										}
									});
								} else {
									ad2.setOnClickListener(null);
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://"
															+ R.drawable.default_bottom_250_250,
													ad2);
								}
							}

						} catch (JSONException e) {
							// A JSON error leaves ad2 with whatever it showed before; no fallback
							// is drawn.
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.default_bottom_250_250,
										ad2);
					}
				});

		// ADP00000004 drives ad3, sharing ad2's fallback drawable.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000004", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						final HashMap<String, String> breadMap = new HashMap<String, String>();
						System.out.println("FirstActivity.onSuccess:" + obj);
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									ImageLoader.getInstance()
											.displayImage(
													advList.get(0).image, ad3);

									bread(type, breadMap, activity_id);
									ad3.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (breadMap.size() > 0) {
												TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
											}
											gotoBlogDetail(type, advId,
													position_id, activity_id);
										}
									});
								} else {
									ad3.setOnClickListener(null);
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://"
															+ R.drawable.default_bottom_250_250,
													ad3);
								}
							}

						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.default_bottom_250_250,
										ad3);
					}
				});

		// ADP00000005 drives ad4 with the _1 fallback, which ad5 and ad6 also use.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000005", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						System.out.println("FirstActivity.onSuccess:" + obj);
						final HashMap<String, String> breadMap = new HashMap<String, String>();
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									ImageLoader.getInstance()
											.displayImage(
													advList.get(0).image, ad4);

									bread(type, breadMap, activity_id);
									ad4.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (breadMap.size() > 0) {
												TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
											}
											gotoBlogDetail(type, advId,
													position_id, activity_id);
										}
									});
								} else {
									ad4.setOnClickListener(null);
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://"
															+ R.drawable.default_bottom_250_250_1,
													ad4);
								}
							}

						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.default_bottom_250_250_1,
										ad4);
					}
				});

		// ADP00000006 drives ad5.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000006", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						final HashMap<String, String> breadMap = new HashMap<String, String>();
						System.out.println("FirstActivity.onSuccess:" + obj);
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									ImageLoader.getInstance()
											.displayImage(
													advList.get(0).image, ad5);

									bread(type, breadMap, activity_id);
									ad5.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (breadMap.size() > 0) {
												TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
											}
											gotoBlogDetail(type, advId,
													position_id, activity_id);
										}
									});
								} else {
									ad5.setOnClickListener(null);
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://"
															+ R.drawable.default_bottom_250_250_1,
													ad5);
								}
							}

						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.default_bottom_250_250_1,
										ad5);
					}
				});

		// ADP00000007 drives ad6.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000007", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						final HashMap<String, String> breadMap = new HashMap<String, String>();
						System.out.println("FirstActivity.onSuccess:" + obj);
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									ImageLoader.getInstance()
											.displayImage(
													advList.get(0).image, ad6);

									bread(type, breadMap, activity_id);
									ad6.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (breadMap.size() > 0) {
												TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
											}
											gotoBlogDetail(type, advId,
													position_id, activity_id);
										}
									});
								} else {
									ad6.setOnClickListener(null);
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://"
															+ R.drawable.default_bottom_250_250_1,
													ad6);
								}
							}

						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.default_bottom_250_250_1,
										ad6);
					}
				});

		// ADP00000008 drives ad7, the only slot with the _2 fallback.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000008", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						final HashMap<String, String> breadMap = new HashMap<String, String>();
						System.out.println("FirstActivity.onSuccess:" + obj);
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									ImageLoader.getInstance()
											.displayImage(
													advList.get(0).image, ad7);

									bread(type, breadMap, activity_id);
									ad7.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (breadMap.size() > 0) {
												TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
											}
											gotoBlogDetail(type, advId,
													position_id, activity_id);
										}
									});
								} else {
									ad7.setOnClickListener(null);
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://"
															+ R.drawable.default_bottom_250_250_2,
													ad7);
								}
							}

						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.default_bottom_250_250_2,
										ad7);
					}
				});

		// ADP00000009 drives ad8 with the _3 fallback, shared with ad9.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000009", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						final HashMap<String, String> breadMap = new HashMap<String, String>();
						System.out.println("FirstActivity.onSuccess:" + obj);
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									ImageLoader.getInstance()
											.displayImage(
													advList.get(0).image, ad8);

									bread(type, breadMap, activity_id);
									ad8.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (breadMap.size() > 0) {
												TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
											}
											gotoBlogDetail(type, advId,
													position_id, activity_id);
										}
									});
								} else {
									ad8.setOnClickListener(null);
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://"
															+ R.drawable.default_bottom_250_250_3,
													ad8);
								}
							}

						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.default_bottom_250_250_3,
										ad8);
					}
				});

		// ADP00000010 drives ad9, the last of the nine slots.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000010", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						final HashMap<String, String> breadMap = new HashMap<String, String>();
						System.out.println("FirstActivity.onSuccess:" + obj);
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									ImageLoader.getInstance()
											.displayImage(
													advList.get(0).image, ad9);

									bread(type, breadMap, activity_id);
									ad9.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (breadMap.size() > 0) {
												TestinAgent.leaveBreadcrumb(MyJsonUtils.map2Json(breadMap));
											}
											gotoBlogDetail(type, advId,
													position_id, activity_id);
										}
									});
								} else {
									ad9.setOnClickListener(null);
									ImageLoader
											.getInstance()
											.displayImage(
													"drawable://"
															+ R.drawable.default_bottom_250_250_3,
													ad9);
								}
							}

						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.default_bottom_250_250_3,
										ad9);
					}
				});

		// ADP00000000 is not shown on screen. Its first image is downloaded to loadImage.jpg
		// through createFile, and an empty list or a failure leaves the existing file alone.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000000", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						System.out.println("FirstActivity.onSuccess:" + obj);
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									createFile(advList.get(0).image, ""
											+ BlinqApplication.store_id);
								}

							}

						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}

					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
					}
				});

		// ADP00000012 supplies the click target for menu5 instead of an image.
		HttpService.getAdvertisingList("" + BlinqApplication.store_id,
				"ADP00000012", new HttpResponseHandler() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onSuccess(JSONObject obj) {
						System.out.println("FirstActivity.onSuccess:" + obj);
						// 本地解析
						try {
							JSONArray body = obj.getJSONArray("body");

							Type listype = new TypeToken<List<Adv>>() {
							}.getType(); // 数据通道类型
							Gson gson = new Gson();
							List<Adv> advList = null;
							if (body != null) {
								advList = gson.fromJson(body.toString(),
										listype);
								if (advList != null && advList.size() > 0) {
									final String type = advList.get(0).ref_type;
									final long advId = Long
											.valueOf(advList.get(0).id);
									final String position_id = advList.get(0).position_id;
									final String activity_id = advList.get(0).ref_object;
									// menu5 becomes clickable only when its status is "1" and this
									// placement returned an entry. Its click sends no breadcrumb
									// and goes straight to gotoBlogDetail.
									if (menus5_status != null
											&& menus5_status.equals("1")) {
										menu5.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												gotoBlogDetail(type, advId,
														position_id, activity_id);
											}
										});
									}
								}
							}
						} catch (JSONException e) {
							TestinAgent.uploadException(FirstActivity2.this, e.getMessage(), e);
							e.printStackTrace();
						}
					}

					@Override
					public void onException(ConnectionException exc) {
						System.out.println("FirstActivity.onException"
								+ exc.getServerMessage());
					}
				});

	}

	/**
	 * Product detail last parsed in bread; written by whichever type "1" response arrives, then
	 * read at once in that same callback.
	 */
	private ProductDetail mProduct;

	/**
	 * Records an AdvInfo click event through DBCache and opens the page for the advertisement.
	 * ref_type "1" opens ShopDetailActivity2 with flash_shop_id, and "2" opens
	 * ActiveDetailActivity with activeId. Any other value, including null, opens PrivilegeDetail
	 * with activity_id. Each branch stores the event before starting the page.
	 */
	private void gotoBlogDetail(String type, long id, String position_id,
			String activity_id) {

		AdvInfo advInfo = new AdvInfo();
		advInfo.activity_id = activity_id;
		advInfo.position_id = position_id;
		advInfo.adv_id = id;
		// A logged-out user is recorded as user id "0".
		if (BlinqApplication.getCurrentUser() != null) {
			advInfo.user_id = BlinqApplication.getCurrentUser().user_id;
		} else {
			advInfo.user_id = "0";
		}
		Date date = new Date();
		// time is the click moment formatted by DateUtil, and device is the global IMEI.
		advInfo.time = DateUtil.getDate(date);
		advInfo.device = BlinqApplication.IMEI;

		// "1".equals keeps a null type from throwing and sends it to the last branch.
		if ("1".equals(type)) {
			Intent intent = new Intent(FirstActivity2.this,
					ShopDetailActivity2.class);
			intent.putExtra("flash_shop_id", activity_id);
			advInfo.page_name = "商品详情";
			advInfo.event = "首页广告位点击";
			DBCache.getInstance().syncObject(advInfo);
			startActivity(intent);
		} else if ("2".equals(type)) {
			Intent intent = new Intent(FirstActivity2.this,
					ActiveDetailActivity.class);
			intent.putExtra("activeId", activity_id);
			advInfo.page_name = "品牌活动详情";
			advInfo.event = "首页广告位点击";
			DBCache.getInstance().syncObject(advInfo);
			startActivity(intent);
		} else { // 非1非2时，都算作缤缤惠详情
			Intent intent = new Intent(FirstActivity2.this,
					PrivilegeDetail.class);
			intent.putExtra("activity_id", activity_id);
			advInfo.page_name = "缤缤惠详情";
			advInfo.event = "首页广告位点击";
			DBCache.getInstance().syncObject(advInfo);
			startActivity(intent);
		}

	}

	/**
	 * Replaces loadImage.jpg under BlinqApplication.sdcard with the image at path. The file path
	 * is joined without a separator, so sdcard is expected to end with one. The old file is
	 * deleted before the download starts, and the callback ignores both progress and completion.
	 */
	private void createFile(String path, String store_id) {
		File file = new File(BlinqApplication.sdcard + "loadImage.jpg");
		if (file.exists()) {
			file.delete();
		}
		fh = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		AjaxCallBack<File> callBack = new AjaxCallBack<File>() {

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onSuccess(File t) {
			}
		};
		// The returned handle is kept in httpHandler, replacing the one from any earlier call.
		httpHandler = fh.download(path, ajaxParams, BlinqApplication.sdcard
				+ "loadImage.jpg", true, callBack);

	}

	/**
	 * 选择城市后回调
	 */
	@Override
	public void onItemClick(final int itemPosition) {
		// itemPosition indexes cityName and storeList together, both built in
		// showCitySelectDialog; store_id must be a decimal string for Integer.valueOf. The new
		// store id is global, so refreshData and the screens it messages read it.
		first_city.setText(cityName[itemPosition] + " ");
		BlinqApplication.city = cityName[itemPosition];
		BlinqApplication.store_id = Integer.valueOf(storeList
				.get(itemPosition).store_id);
		refreshData();
	}

	/**
	 * 刷新当前页面数据
	 */
	private void refreshData() {
		// Only the advertisements are reloaded; the menu labels and clickability from init are
		// kept. ClassifyActivity and ActiveListActivity are each sent an empty message through
		// their static handlers when an instance exists.
		Toast.makeText(this, "城市刷新", Toast.LENGTH_LONG).show();
		initData(); // 刷新管家栏广告
		if (ClassifyActivity.classifyActivity != null) { // 商品类别
			ClassifyActivity.classifyActivity.handler.obtainMessage()
					.sendToTarget();
		}
		if (ActiveListActivity.activeListActivity != null) { // 品牌特卖
			ActiveListActivity.activeListActivity.handler
					.obtainMessage().sendToTarget();
		}
	}

	/**
	 * 打开二维码
	 */
	public void openQR() {
		// Launches the scanner with type "0" and request code 101, which is SCANNER_LBS_CODE 0
		// plus 101.
		Intent sacnner = new Intent(FirstActivity2.this,
				MipcaCaptureActivity.class);
		sacnner.putExtra("type", String.valueOf(SCANNER_LBS_CODE)); // 扫描类型
		startActivityForResult(sacnner, SCANNER_LBS_CODE + 101); // 传递请求码
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests the result code: a scanner result code of 101 carries the scanned text
		// in shop_code, and any other result is ignored.
		switch (resultCode) {
		case SCANNER_LBS_CODE + 101:
			// data is read without a null check, so a 101 result must come with an Intent.
			String shop_code = data.getStringExtra("shop_code");
			uploadInfo(shop_code);
			break;
		}
	}

	/**
	 * Routes scanned text by its query part: codes without all of at, sc and ac are checked for
	 * fdid or acid, and full at/sc/ac codes either open a privilege page or show the copy dialog.
	 */
	private void uploadInfo(String shop_code) {
		String url = shop_code;
		System.out.println(url + "|||123");

		// Empty or null text shows a scan failure toast.
		if (StringUtil.isEmpty(shop_code)) {
			Toast.makeText(this, "扫码失败", Toast.LENGTH_SHORT).show();
		} else { // 不为空
			// Everything after the first "?" is kept; with no "?", indexOf gives -1 and the whole
			// text is used.
			String s = shop_code.substring(shop_code.indexOf("?") + 1);
			// These are plain substring checks, so the letters may appear anywhere in s, not only
			// as keys.
			if (!s.contains("at") || !s.contains("sc") || !s.contains("ac")) {// 扫描出与其它集市无关的二维码

				if (s.contains("fdid")) {
					// The id is everything after the last "=", e.g. "fdid=7" gives "7", which
					// becomes the global field_id for ShopActivity.
					id = s.substring(s.lastIndexOf("=") + 1);
					Intent intent = new Intent(FirstActivity2.this,
							ShopActivity.class);
					BlinqApplication.field_id = id;
					startActivity(intent);
				} else if (s.contains("acid")) {
					// For example, "acid=9" gives "9", which is passed to ShopDetailActivity2 as
					// flash_shop_id.
					id = s.substring(s.lastIndexOf("=") + 1);
					Intent intent = new Intent(FirstActivity2.this,
							ShopDetailActivity2.class);
					intent.putExtra("flash_shop_id", id);
					startActivity(intent);
				} else {
					Toast.makeText(this, "扫码不匹配", Toast.LENGTH_SHORT).show();
				}
			} else { // 与集市相关的自己二维码
				// Needs s to start with at and to hold &sc and &ac. Example: "x?at=L&sc=12&ac=34"
				// gives s "at=L&sc=12&ac=34"; &sc is at index 4, so at is s[3..4) = "L", sc runs
				// from index 8 up to &ac at 10 = "12", and ac follows the last "=" = "34".
				if (s.substring(0, 2).equals("at") && s.contains("&sc")
						&& s.contains("&ac")) { // url以at开头
					// The fixed offsets 3 and 4 rely on each key being two letters followed by
					// "=".
					at = s.substring(3, s.indexOf("&sc"));
					String s1 = s.substring(s.indexOf("&sc") + 1);
					System.out.println(s1 + "|||");
					sc = s.substring((s.indexOf("&sc") + 4), s.indexOf("&ac"));
					ac = s.substring(s.lastIndexOf("=") + 1);
					System.out.println(at + "|||" + sc + "|||" + ac);

					// An at value of L opens PrivilegeDetail with type "0", ac as activity_id and
					// sc; any other at value shows the copy dialog.
					if (at.equals("L")) {
						Intent intent = new Intent(FirstActivity2.this,
								PrivilegeDetail.class);
						intent.putExtra("type", "0");
						intent.putExtra("activity_id", ac);
						intent.putExtra("sc", sc);
						startActivity(intent);
					} else {// 集市绑定
						// The dialog gets the full scanned text, not the parsed parts.
						pop = new QRPopup(FirstActivity2.this, url);
						pop.show();
					}

				} else {
					Toast.makeText(this, "扫码不匹配", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Dialog that shows scanned text with a cancel button, a copy-to-clipboard button and
	 * tap-to-dismiss on its body.
	 */
	class QRPopup extends Dialog {
		public QRPopup(final Context context, final String url) {
			super(context, R.style.drawDialog);
			View view = LayoutInflater.from(context).inflate(
					R.layout.view_lbs_detail_popup2, null);
			TextView text = (TextView) view.findViewById(R.id.pop_text);
			text.setText(url);

			TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					QRPopup.this.dismiss();
				}
			});

			TextView submit = (TextView) view.findViewById(R.id.tv_true);
			submit.setOnClickListener(new View.OnClickListener() { // 确定

				@Override
				public void onClick(View v) {
					// The confirm button copies the text but leaves the dialog open; only cancel
					// or a tap on the body closes it.
					ClipboardManager cmb = (ClipboardManager) FirstActivity2.this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(url);
					Toast.makeText(context, "已成功复制", Toast.LENGTH_LONG).show();
				}
			});

			this.setContentView(view);
			// This call is made on the enclosing activity, not on the dialog.
			FirstActivity2.this.setFinishOnTouchOutside(false);
			view.setOnClickListener(new View.OnClickListener() {// 提示信息

						@Override
						public void onClick(View v) {
							// Dismisses through the activity's pop field rather than this dialog,
							// which is the same object when shown from uploadInfo.
							pop.dismiss();
						}
					});

		}
	}
}
