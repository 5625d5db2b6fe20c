/*
 * Lists the user's liked products in a pull-to-refresh list, paging them from
 * HttpService.getLikeProducts twenty at a time. A pull-down refresh asks for offset 0 and replaces
 * the adapter's rows, while loading more at the end asks from the current row count and appends. A
 * loading view and an empty view are added to the list's parent. Tapping a row opens
 * ShopDetailActivity2 for its ref_id. A PRODUCT_REFRESH handler, registered in onCreate and
 * removed in onDestroy, drops a matching row.
 */
package cn.velvotor.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.velvotor.MainContext;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.adapter.ProductListAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.LikeProduct;
import cn.velvotor.model.Product;
import cn.velvotor.utils.EventHandler;
import cn.velvotor.view.EmptyView;
import cn.velvotor.view.LoadingView;
import cn.velvotor.view.PullToRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLikeActivity extends BaseActivity {

	/**
	 * Page size sent with every request; a response of exactly this many rows is taken to mean
	 * more may follow.
	 */
	private static final int PAGE_LIMIT = 20;
	
	private ProductListAdapter mProductListAdapter;
	private PullToRefreshListView mListView;
	private PullToRefreshListView.OnRefreshDataListener mOnRefreshListener = new PullToRefreshListView.OnRefreshDataListener() {

		@Override
		public void onRefreshData(){
			getData(0);
		}
	};
	
	private PullToRefreshListView.OnLoadDataListener mOnLoadDataListener = new PullToRefreshListView.OnLoadDataListener() {
		
		@Override
		public void onLoadData() {
			// The next page starts after the rows already shown, e.g. 40 rows loaded gives offset
			// 40; with no list yet it starts at 0.
			getData(mProductListAdapter.getDatas() == null ? 0: mProductListAdapter.getDatas().size());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_beauty_collection);
		
		initToolBar("我的收藏");
		
		initLeftBack();
		
		initView();
		
		initData();
		
		// Registered here and removed in onDestroy so the controller stops calling this screen
		// once it is destroyed.
		MainContext.sController.addEventHandler(mProductInfoRefreshHandler);
	}
	
	private View mLoadingView;

	private void initView() {
		mListView = (PullToRefreshListView) this
				.findViewById(R.id.my_beauty_collection_list);

		//无数据
		EmptyView emptyView = new EmptyView(this,
				EmptyView.EmptyViewType.FavorEmpty);
		mListView.setEmptyView(emptyView);
		
		//添加loading
		mLoadingView = new LoadingView(this,null);
		
		
		//数据无数据时default提示，加在列表父布局里
		((ViewGroup)mListView.getParent()).addView(emptyView);
		//父布局加入loading界面
		((ViewGroup)mListView.getParent()).addView(mLoadingView);

	}

	private void initData() {
		mProductListAdapter = new ProductListAdapter(this);
		mListView.setAdapter(mProductListAdapter);
		mListView.setOnItemClickListener(mListViewItemClickListener);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setOnRefreshDataListener(mOnRefreshListener);
		mListView.setOnLoadDataListener(mOnLoadDataListener);

		// Marks the list as partially loaded before the first request, the same state a full page
		// leaves it in.
		mListView.getPartialData();
		getData(0);
		// Scroll events are handed back to the list's own onScrollStateChanged and onScroll
		// methods.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				mListView.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	/**
	 * Offset 0 means refresh, so the result replaces the adapter's rows; any other offset appends
	 * them. The loading view is taken out of the parent on success and on connection failure
	 * alike.
	 */
	private void getData(final int offset){
		HttpService.getLikeProducts("product", offset, PAGE_LIMIT, new HttpBase.HttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject obj) {
				((ViewGroup) mListView.getParent()).removeView(mLoadingView);
				try {
					List<LikeProduct> datas = new Gson().fromJson(obj.getJSONArray("body").toString(),
							new TypeToken<List<LikeProduct>>() {
							}.getType());
					if (offset == 0) {
						mProductListAdapter.setDatas(datas);
					} else {
						mProductListAdapter.getDatas().addAll(datas);
						mProductListAdapter.notifyDataSetChanged();
					}
					// Example: offset 40 returns 7 rows, fewer than 20, so the list is marked
					// fully loaded; a full 20 rows keeps it partial.
					if (datas.size() == PAGE_LIMIT) {
						mListView.getPartialData();
					} else {
						mListView.getAllData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A response without a JSON array under "body" shows a toast and leaves the
					// list partial so loading can be tried again.
					Toast.makeText(MyLikeActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					mListView.getPartialData();
				}
			}

			@Override
			public void onException(ConnectionException e) {
				((ViewGroup) mListView.getParent()).removeView(mLoadingView);
				// The server message from the connection error is shown, and the list stays
				// partial so another load can be tried.
				Toast.makeText(MyLikeActivity.this, e.getServerMessage(), Toast.LENGTH_SHORT).show();
				mListView.getPartialData();
			}
		});
	}
	
	AdapterView.OnItemClickListener mListViewItemClickListener =new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Any exception while building the intent, such as a position with no matching row, is
			// printed and the tap is ignored.
			try{
			Intent intent = new Intent(MyLikeActivity.this,
					ShopDetailActivity2.class);
			intent.putExtra("KEY_IS_BRIEF", true);
			
			// position - 1: the list's first row is the pull-to-refresh header
			intent.putExtra("KEY_PRODUCT_ID", mProductListAdapter.getDatas().get(position-1).ref_id);
			startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	};
	

private  EventHandler mProductInfoRefreshHandler =new EventHandler(
		MainContext.MainEvent.PRODUCT_REFRESH,
		"BeautifulMarketFragment") {

	@Override
	public void handle(Object... eventArgs) {
		// remove the product carried by the event from the list, if present
		if ( eventArgs.length >0 &&  eventArgs[0] instanceof Product && mProductListAdapter!=null && mProductListAdapter.getDatas()!=null && mProductListAdapter.getDatas().contains(eventArgs[0])) {
			
			// Only the first equal element is removed, then the adapter is notified so the list
			// redraws.
			int index = mProductListAdapter.getDatas().indexOf(eventArgs[0]);
			
			if(index >=0){
				mProductListAdapter.getDatas().remove(index);
				mProductListAdapter.notifyDataSetChanged();
			}
		}
	}
};
@Override
public void onDestroy() {
	super.onDestroy();
	MainContext.sController.removeEventHandler(mProductInfoRefreshHandler);
}



}
