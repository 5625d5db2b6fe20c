/*
 * Shows the user's bean history from getBeanInfo, with the balance text that the caller passed
 * shown at the top. The list rows come from mDatas, the same list object given to
 * BeanDetailsAdapter. The answer is refilled into it in place before the adapter is notified, and
 * the empty text is shown whenever no rows are left after a load.
 */
package cn.velvotor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.adapter.BeanDetailsAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Bean;
import cn.velvotor.model.BeanInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The user's bean (points) history from HttpService.getBeanInfo. The "bean" extra is the balance
 * text the caller showed, e.g. "120 分", and heads the list.
 */
public class BeanDetailActivity extends BaseActivity {

    /**
     * The adapter holds this same instance; it is refilled in place, because assigning a new list
     * would leave the adapter showing the old one.
     */
    private List<BeanInfo> mDatas = new ArrayList<BeanInfo>();
    private BeanDetailsAdapter adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bean_detail);
        initTitle(getString(R.string.bean_detail_title));
        initLeftBack();

        TextView tvTotal = (TextView) findViewById(R.id.tv_bean_total);
        String bean = getIntent().getStringExtra("bean");
        // A missing extra shows an empty header rather than "null".
        tvTotal.setText(bean == null ? "" : bean);
        tvEmpty = (TextView) findViewById(R.id.tv_bean_empty);
        ListView listView = (ListView) findViewById(R.id.lv_bean_detail);
        adapter = new BeanDetailsAdapter(this, mDatas);
        listView.setAdapter(adapter);

        getData();
    }

    private void getData() {
        BlinqApplication.startWaitingDialog(this);
        HttpService.getBeanInfo(new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                BlinqApplication.stopWaitingDialog(BeanDetailActivity.this);
                Bean bean = null;
                try {
                    // The whole answer is parsed as a Bean; any parse error leaves bean null, so
                    // the list is cleared and the empty text is shown.
                    bean = new Gson().fromJson(obj.toString(), Bean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared before filling, so a repeated load does not add the rows twice.
                mDatas.clear();
                if (bean != null && bean.body != null) {
                    mDatas.addAll(bean.body);
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(BeanDetailActivity.this);
                // On failure the rows already shown are kept; the empty text appears only when
                // none were loaded.
                tvEmpty.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                Toast.makeText(BeanDetailActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
