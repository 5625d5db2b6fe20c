/*
 * onCreate shows the caller's balance text, binds the adapter to mDatas and starts one request.
 * The reply replaces the contents of mDatas in place and notifies the adapter. The empty label
 * shows whenever no rows remain, after either a success or a failure.
 */
package cn.velvotor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.MoneyDetailsAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Money;
import cn.velvotor.model.MoneyInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's gold history from HttpService.getMoneyInfo. The "money" extra is the balance text
 * the caller showed (may be empty) and heads the list.
 */
public class MoneyDetailsActivity extends BaseActivity {

    /**
     * The adapter holds this same list object, so it is changed with clear and addAll and never
     * reassigned.
     */
    private List<MoneyInfo> mDatas = new ArrayList<MoneyInfo>();
    private MoneyDetailsAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_details);
        initTitle(getString(R.string.money_detail_title));
        initLeftBack();

        TextView tvTotal = (TextView) findViewById(R.id.tv_money_total);
        String money = getIntent().getStringExtra("money");
        // A missing extra leaves the heading blank instead of showing "null".
        tvTotal.setText(money == null ? "" : money);
        tvEmpty = (TextView) findViewById(R.id.tv_money_empty);
        ListView listView = (ListView) findViewById(R.id.lv_money_detail);
        adapter = new MoneyDetailsAdapter(this, mDatas);
        listView.setAdapter(adapter);

        getData();
    }

    private void getData() {
        BlinqApplication.startWaitingDialog(this);
        HttpService.getMoneyInfo(new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                BlinqApplication.stopWaitingDialog(MoneyDetailsActivity.this);
                Money money = null;
                try {
                    // A reply that fails to parse leaves money null, so the list is cleared and
                    // the empty label shows.
                    money = new Gson().fromJson(obj.toString(), Money.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing first means a reply replaces the rows instead of adding to them.
                mDatas.clear();
                if (money != null && money.body != null) {
                    mDatas.addAll(money.body);
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(MoneyDetailsActivity.this);
                // On failure the rows already shown stay; the empty label shows only if there are
                // none.
                tvEmpty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                Toast.makeText(MoneyDetailsActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
