/*
 * Shows products whose points fall in a range passed by intent, paging them from
 * ProductConnectionManager.getProfileProducts twenty at a time. Fetched Product objects are kept
 * in mDatas, copied into LikeProduct rows and handed to the shared ProductListAdapter on every
 * successful response. The title text depends on how the minimum compares with the current user's
 * total points. Tapping the title layout closes the screen, and tapping a row opens
 * ShopDetailActivity for its product_id.
 */
package cn.velvotor.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity;
import cn.velvotor.adapter.ProductListAdapter;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.ProductConnectionManager;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.NewModel.LikeProduct;
import cn.velvotor.model.Product;
import cn.velvotor.model.VO.ProductsVO;
import cn.velvotor.view.LoadingView;
import cn.velvotor.view.PullToRefreshListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ProductRecommendActivity extends BaseActivity {
	
	/**
	 * Intent extra keys for the point range; a missing extra reads as -1.
	 */
	public static String KEY_MIN_POINT = "KEY_MIN_POINT";
	public static String KEY_MAX_POINT = "KEY_MAX_POINT";
	
	private PullToRefreshListView mListView;
	private View mLoadingView;
	
	private ProductListAdapter mProductListAdapter;
	private LinearLayout mTitleLayout;
	private TextView mTitle;
	
	/**
	 * Every product loaded so far, in order; tapped row positions are looked up in this list.
	 */
	private List<Product> mDatas = new ArrayList<Product>();
	private int min_points,max_points;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_beauty_recommend);
		
		min_points = getIntent().getIntExtra(KEY_MIN_POINT, -1);
		max_points = getIntent().getIntExtra(KEY_MAX_POINT, -1);
		
		
		mTitle = (TextView) findViewById(R.id.ac_title);
		// Example: with total_point equal to 300, a minimum of 1 picks the first title, 301 the
		// second and 501 the third; any other value keeps the layout's text.
		if(min_points == 1){
			mTitle.setText(R.string.my_beauty_recommend_title_first);
		 } else if( min_points == Integer.valueOf(BlinqApplication.mCurrentUser.total_point)+1){
			mTitle.setText(R.string.my_beauty_recommend_title_second);
		 } else if ( min_points == Integer.valueOf(BlinqApplication.mCurrentUser.total_point) +201){
			mTitle.setText(R.string.my_beauty_recommend_title_third);
		 }

		initView();
		initData(0);
	}
	
	private void initView() {
	
		mTitleLayout =(LinearLayout) findViewById(R.id.recommend_title_layout);
		mListView = (PullToRefreshListView) this.findViewById(R.id.my_recommend_list);
		
		mTitleLayout.setOnClickListener(mOnClickListener);
		
		mProductListAdapter = new ProductListAdapter(this);

		mListView.setAdapter(mProductListAdapter);
		mListView.setOnItemClickListener(mListViewItemClickListener);
		
		mListView.setOnRefreshDataListener(new PullToRefreshListView.OnRefreshDataListener() {
			@Override
			public void onRefreshData() {
				initData(0);
			}
		});
		
		
		mListView.setOnLoadDataListener(new PullToRefreshListView.OnLoadDataListener() {
			@Override
			public void onLoadData() {
				// The next page starts after the products already held, e.g. 20 loaded gives
				// offset 20.
				initData(mDatas.size());
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {
	               mListView.onScrollStateChanged(view, scrollState);
	            }

	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	               mListView.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
	            }
	         });
		
		// Added to the list's parent until a successful response removes it.
		mLoadingView = new LoadingView(this, null);
		((ViewGroup) mListView.getParent()).addView(mLoadingView);
	}
	
	AdapterView.OnItemClickListener mListViewItemClickListener =new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Each row opens its product; position - 1: the list's first row is the
			// pull-to-refresh header.
			Intent intent = new Intent(ProductRecommendActivity.this,
					ShopDetailActivity.class);
			intent.putExtra("KEY_PRODUCT_ID", mDatas.get(position - 1).product_id);
			startActivity(intent);

		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);

			switch (view.getId()) {
			case R.id.recommend_title_layout:
				ProductRecommendActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Offset 0 replaces mDatas with the response's product list; other offsets append to it. Each
	 * request asks for at most 20.
	 */
	private void initData(final int offset) {
		ProductConnectionManager.getProfileProducts(min_points, max_points, 20, offset, new GsonHttpResponseHandler<ProductsVO>(ProductsVO.class) {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable,
					HttpResponse<ProductsVO> errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// A failed request leaves the list in its partial state so loading can be tried
				// again.
				mListView.getPartialData();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					HttpResponse<ProductsVO> response) {
				super.onSuccess(statusCode, headers, response);
				try {

					((ViewGroup) mListView.getParent()).removeView(mLoadingView);

					if(offset == 0){
						mDatas = response.body.products;

					} else {
						mDatas.addAll(response.body.products);
					}
					// The adapter shows LikeProduct rows: each product is handed on as one.
					List<LikeProduct> rows = new ArrayList<LikeProduct>();
					// Rows are rebuilt from all of mDatas each time, so the adapter gets the whole
					// list, not just the new page; ids, prices and points become strings.
					for (Product product : mDatas) {
						LikeProduct row = new LikeProduct();
						row.ref_id = String.valueOf(product.product_id);
						row.name = product.name;
						row.image = product.image;
						row.price = String.valueOf(product.price);
						row.points = String.valueOf(product.points);
						rows.add(row);
					}
					mProductListAdapter.setDatas(rows);
					
					// count is the total reported in the response: e.g. with count 45, pages of
					// 20, 20 and 5 reach 45 and mark the list fully loaded.
					if (mDatas.size() == response.body.count) {
						mListView.getAllData();
					} else {
						mListView.getPartialData();
					}


				} catch (Exception e) {
					// Any exception while handling the body is printed and swallowed.
					e.printStackTrace();
				}

			}

		});

	}


}
