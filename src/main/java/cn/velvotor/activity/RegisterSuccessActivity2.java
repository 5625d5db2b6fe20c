/*
 * Second step after registration: the new user picks a city and then a store, may enter an invite
 * code, and either submits these with their profile or skips to the main screen. onCreate starts
 * two requests at once. getData fills cityList, and the profile request fills user. Picking a city
 * looks up its id and fetches that city's stores into storeList, which the store dialog then
 * lists. Submitting resends the fetched profile fields with the invite code, the chosen store id
 * and the device IMEI, then opens NewMainActivity.
 */
package cn.velvotor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.Store;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.view.ActionSheet2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSuccessActivity2 extends BaseActivity {
	private User user;
	private EditText etCode;
	private String telePhone;
	private String password;
	private String selectedCity;
	private String selectedStore;
	private String[] cityName;
	private String[] storeName;
	private List<Store> cityList;
	private List<Store> storeList;
	private ListView listView;
	private List<String> storeNames;
	TextView city;
	TextView store;
	/**
	 * Intent extra key for the phone number, which is stored as the account once the profile
	 * loads.
	 */
	private String TELPHONE="telNO";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success2);
		initTitle(getResources().getString(R.string.login_register_success));
		hideLeft();
		telePhone = getIntent().getStringExtra(TELPHONE);
		password = getIntent().getStringExtra("password");
		city = (TextView) findViewById(R.id.city_name);
		store = (TextView) findViewById(R.id.store_name);
		etCode = (EditText) findViewById(R.id.code_name);
		city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The action-sheet style is applied to the activity before the sheet is built.
				setTheme(R.style.ActionSheetStyleIOS7);
				showCitySelectDialog();
				// Clears the previous store choice so a store from the old city is not submitted
				// with a new city.
				store.setText("");
				storeName=null;
				selectedStore=null;
			}
		});
		store.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The store picker needs a city first; showCitySelectDialog also blanks the city
				// text when no cities have loaded.
				if("".equals(city.getText().toString())){
					Toast.makeText(RegisterSuccessActivity2.this,"请选择城市",Toast.LENGTH_SHORT).show();
				}else{
					setTheme(R.style.ActionSheetStyleIOS7);
					showStoreSelectDialog();
				}
				
			}
		});
		getData();

		// On success the body is parsed into user, the phone and password are saved under
		// ACCOUNT1/PASSWORD1, and user becomes the application's current user. Until this returns,
		// user stays null and the submit click does nothing.
		HttpService.getUserInfo(new HttpBase.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
				Log.e("RegisterSuccessActivity2", obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString());
                try {
                	JSONObject body = obj.getJSONObject("body");
                	if(body != null){
                		user = (User) NBSGsonInstrumentation.fromJson(new Gson(), body instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(body) : body.toString(), new TypeToken<User>(){}.getType());

						BlinqApplication.save("ACCOUNT1",telePhone);
						BlinqApplication.save("PASSWORD1",password);
						BlinqApplication.mCurrentUser = user;
                		BlinqApplication.saveCurrentCustomer();
                	}
				} catch (JSONException e) {
					e.printStackTrace();
					TestinAgent.uploadException(RegisterSuccessActivity2.this,e.getMessage(),e);
				}
			}
			@Override
			public void onException(ConnectionException exp) {
				Toast.makeText(RegisterSuccessActivity2.this, exp.getServerMessage(),Toast.LENGTH_SHORT).show();
			}

		});

		TextView editSkip = (TextView) findViewById(R.id.edit_skip);
		editSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The code is trimmed, and an empty code is still sent.
				String inviteCode = etCode.getText().toString().trim();
				//nickNme  email  gender  education  marry  city  interest  income  job  birthday
				if(user!=null){
					// Profile fields are sent back unchanged from the fetched user. Only the
					// invite code, selectedStore (null if no store was picked) and IMEI come from
					// this screen.
					HttpService.updateAccount(inviteCode,user.nick_name, user.email, user.gender,
							user.education, user.marry, user.city, user.interest, user.income, user.job,
							user.birthday,selectedStore,BlinqApplication.IMEI,new HttpBase.HttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject obj) {
							BlinqApplication.updateCustomer();
							// Both branches open the main screen and finish this one; isActive
							// only records whether a current user now exists.
							BlinqApplication.isActive = (BlinqApplication.getCurrentUser() != null);
							if(BlinqApplication.isActive){
								Intent intent = new Intent(RegisterSuccessActivity2.this, NewMainActivity.class);
								RegisterSuccessActivity2.this.startActivity(intent);
								RegisterSuccessActivity2.this.finish();
							}else{
								Intent intent = new Intent(RegisterSuccessActivity2.this, NewMainActivity.class);
								RegisterSuccessActivity2.this.startActivity(intent);
								RegisterSuccessActivity2.this.finish();
							}
						}
						@Override
						public void onException(ConnectionException exp) {
							Toast.makeText(RegisterSuccessActivity2.this, exp.getServerMessage(),Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		});

		TextView firstSkip = (TextView) findViewById(R.id.first_skip);
		firstSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(RegisterSuccessActivity2.this,NewMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Maps the tapped position back to a name, then takes the store_id of the first entry in
	 * cityList with that name. With two cities sharing a name, the first one wins. Example:
	 * tapping index 1 of ["A","B"] finds "B" at i=1, and its store_id (say "12") is passed to
	 * getStoreList.
	 */
	ActionSheet2.MenuItemClickListener listener_city = new ActionSheet2.MenuItemClickListener() {
		@Override
		public void onItemClick(int itemPosition) {
			city.setText(cityName[itemPosition]);
			for (int i = 0; i < cityList.size(); i++) {
				if(cityName[itemPosition].equals(cityList.get(i).name)){
					selectedCity = cityList.get(i).store_id;
					break;
				}
			}
			getStoreList(selectedCity);
		}
	};
	public void showCitySelectDialog() {

		ActionSheet2 menuView = new ActionSheet2(this);
		menuView.setCancelButtonTitle("取消");
		// Before getData's response arrives, or after it fails, cityList is the empty list set
		// there, so this branch runs.
		if(cityList==null ||cityList.size()==0){
			city.setText("");
			Toast.makeText(this, "城市列表为空", Toast.LENGTH_SHORT).show();
		}else{
			// cityName is rebuilt from cityList on every open, so positions in the sheet match
			// cityList indices.
			cityName = new String[cityList.size()];
			for (int i = 0; i < cityList.size(); i++) {
				cityName[i] = cityList.get(i).name;
			}
			menuView.addItems(cityName);	
			menuView.setItemClickListener(listener_city);
			menuView.setCancelableOnTouchMenuOutside(true);
			menuView.showMenu();
		}

	}


	ActionSheet2.MenuItemClickListener listener_store = new ActionSheet2.MenuItemClickListener() {
		@Override
		public void onItemClick(int itemPosition) {
			store.setText(storeName[itemPosition]);
			for (int i = 0; i < storeList.size(); i++) {
				if(storeName[itemPosition].equals(storeList.get(i).name)){
					selectedStore = storeList.get(i).store_id;
					break;
				}

			}
			
		}
	};
	public void showStoreSelectDialog() {
	
		// A fresh ListView is made for each dialog, because a view can be attached to only one
		// dialog.
		listView = new ListView(this);
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("选择门店");
		b.setView(listView);
		b.setNegativeButton("取消",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			}
		});
		final AlertDialog dialog = b.create();

		// The dialog is still shown in this case, only empty, next to the toast.
		if(storeList==null ||storeList.size()==0){
			store.setText("");
			Toast.makeText(this, "门店列表为空", Toast.LENGTH_SHORT).show();
		}else{
			storeNames=new ArrayList<String>();
			for (int i = 0; i < storeList.size(); i++) {
				storeNames.add(storeList.get(i).name);
			}
			
			MyAdapter adapter=new MyAdapter(RegisterSuccessActivity2.this, storeNames);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
						
						// The label comes from the row view. The id comes from storeList by
						// position, which lines up because storeNames was built from storeList in
						// the same order.
						TextView tv=(TextView) view.findViewById(R.id.store_name);
				     	String new_storeName = tv.getText().toString();
				     	if (new_storeName!= null) {
				     	store.setText(new_storeName);
					}	
						selectedStore = storeList.get(position).store_id;
						dialog.dismiss();
				}
			});
		}
		// Only a tap on a row or on Cancel closes the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	private void getData(){
		// Starting from an empty list makes an early city tap hit the empty-list toast instead of
		// a null list. A failed request leaves it empty without any message.
		cityList = new ArrayList<Store>();
		HttpService.onlineStores(0, 20, new HttpBase.HttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject resp) {
				try {
					JSONArray arr = resp.getJSONArray("body");
		        	if(arr != null){
		        		cityList = (List<Store>) NBSGsonInstrumentation.fromJson(new Gson(), arr  instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(arr) : arr.toString(), new TypeToken<List<Store>>(){}.getType());
		        	}
				} catch (JSONException e) {
					e.printStackTrace();
					TestinAgent.uploadException(RegisterSuccessActivity2.this,e.getMessage(),e);
				}
			}

			@Override
			public void onException(ConnectionException exp) {
			}
		});
	}
	private void getStoreList(String selectedCity){
		// Resetting here means the store dialog shows the empty-list toast until the new city's
		// stores arrive.
		storeList = new ArrayList<Store>();
		// The city's store_id string is parsed to an int for the store query, so it must hold a
		// decimal number.
		HttpService.offlineStores(Integer.parseInt(selectedCity), new HttpBase.HttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject resp) {
				try {
					JSONArray arr = resp.getJSONArray("body");
					if(arr != null){
						storeList = (List<Store>) NBSGsonInstrumentation.fromJson(new Gson(), arr  instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(arr) : arr.toString(), new TypeToken<List<Store>>(){}.getType());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					TestinAgent.uploadException(RegisterSuccessActivity2.this,e.getMessage(),e);
				}
			}

			@Override
			public void onException(ConnectionException exp) {
			}
		});
	}
	/**
	 * Adapter for the store dialog: each row shows one name from the list it was given, and the
	 * item id is the position.
	 */
	class MyAdapter extends BaseAdapter{
		private Context context;
		private List<String> names;
		
		public MyAdapter(Context context, List<String> names) {
			super();
			this.context = context;
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Rows are inflated only when no recycled view is supplied; recycled rows reuse the
			// TextView cached in their tag.
			if(convertView == null){
				holder=new ViewHolder();
				convertView=View.inflate(context, R.layout.store_item, null);
				holder.tv=(TextView) convertView.findViewById(R.id.store_name);
							
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			holder.tv.setText(names.get(position).toString());	
					
			return convertView;
		}
		
	}
	
	/**
	 * Caches the row's name TextView so getView avoids calling findViewById again on recycled
	 * rows.
	 */
	class ViewHolder{
		TextView tv;
	}
	

}
