/*
 * Shows a six-tile preview of products in a grid, loaded once per view creation from offset 0, and
 * opens the full shop from its "more" link. The grid's item clicks go to
 * SimpleMarketItemClickListener with this fragment, while gotoMarket resets the shared field id
 * before starting the shop.
 */
package cn.velvotor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.ShopActivity;
import cn.velvotor.adapter.SimpleMarketAdapter;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.ProductConnectionManager;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.Product;
import cn.velvotor.model.VO.ProductsVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * A short preview of the market: the newest few products in a grid, and a link to the whole
 * market.
 */
public class SimpleMarketFragment extends Fragment {

    /** Two rows of three tiles. */
    private static final int PREVIEW_COUNT = 6;

    TextView mMarketMore;
    GridView mSimpleMarketGrid;

    /**
     * The products currently in the grid, never more than PREVIEW_COUNT.
     */
    List<Product> mDatas = new ArrayList<Product>();
    private SimpleMarketAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_market, container, false);
        ButterKnife.inject(this, view);
        mAdapter = new SimpleMarketAdapter();
        mSimpleMarketGrid.setAdapter(mAdapter);
        mSimpleMarketGrid.setOnItemClickListener(new SimpleMarketItemClickListener(this));
        loadProducts();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void loadProducts() {
        // Asks for the first PREVIEW_COUNT products; there is no paging or retry, and a failed
        // request just leaves the grid empty.
        ProductConnectionManager.getProducts(0, PREVIEW_COUNT, new GsonHttpResponseHandler<ProductsVO>(ProductsVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<ProductsVO> response) {
                super.onSuccess(statusCode, headers, response);
                // Any missing part of the response leaves the grid as it was.
                if (mAdapter == null || response == null || response.body == null
                        || response.body.products == null) {
                    return;
                }
                // Example: ten products in the reply show the first six; four show all four.
                List<Product> products = response.body.products;
                // The grid shows at most the preview count, whatever the server sent.
                mDatas = new ArrayList<Product>(products.subList(0, Math.min(PREVIEW_COUNT, products.size())));
                // The adapter is handed a new list each time rather than a changed one.
                mAdapter.setDatas(mDatas);
            }
        });
    }

    /**
     * Field "1" is the whole market; it is set globally before the shop starts, because the shop's
     * fragments read field_id when they load.
     */
    void gotoMarket() {
        BlinqApplication.field_id = "1";
        startActivity(new Intent(getActivity(), ShopActivity.class));
    }
}
