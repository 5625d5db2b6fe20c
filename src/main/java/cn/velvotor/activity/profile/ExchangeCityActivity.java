/*
 * Lets the user pick a city from the store list that the base class loads, showing the stores in a
 * list view through ExchangeCityAdapter. refreshData hands each loaded list to the adapter, and
 * tapping a row passes that store's id to changeCity with needBack set, while the back text closes
 * the screen.
 */
package cn.velvotor.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.adapter.ExchangeCityAdapter;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ExchangeCityActivity extends BaseCityActivity {

    private ImageView mCloseImageView;
    private TextView mBackText;
    private ListView mCityListView;
    private ExchangeCityAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate issues the store request before the layout and mAdapter exist;
        // refreshData relies on initView having created mAdapter by the time the result arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_city);
        initView();
    }

    @Override
    public void refreshData() {
        mAdapter.setDatas(mDatas);
    }

    private void initView() {
        mCloseImageView = (ImageView) findViewById(R.id.close_icon);
        mCloseImageView.setVisibility(View.VISIBLE);
        // The final state is hidden; the earlier VISIBLE call has no lasting effect.
        mCloseImageView.setVisibility(View.GONE);

        mBackText = (TextView) findViewById(R.id.change_city_text);
        mBackText.setOnClickListener(mClickListener);

        mCityListView = (ListView) findViewById(R.id.city_listview);
        mAdapter = new ExchangeCityAdapter();
        mCityListView.setAdapter(mAdapter);
        mCityListView.setOnItemClickListener(mItemClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reports the click to the NBS event tracer before handling it.
            NBSEventTrace.onClickEvent(v);
            if (v == mBackText) {
                finish();
            }
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The row position indexes mDatas, which is the same list given to the adapter in
            // refreshData. Passing needBack as true keeps this screen open after the change.
            changeCity(mDatas.get(position).store_id, true);
        }
    };
}
