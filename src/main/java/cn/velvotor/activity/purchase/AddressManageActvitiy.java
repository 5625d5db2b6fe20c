/*
 * Shows the user's delivery addresses in a list loaded from the server and returns the tapped
 * address to the caller as a result. onCreate reads an optional id for the adapter, builds the
 * list and starts the load, and can open the address editor straight away. Each return from the
 * editor with request code 12 reloads the list. All of this shares mDataList, which the adapter
 * gets at construction and again after every successful load.
 */
package cn.velvotor.activity.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.BaseActivity;
import cn.velvotor.adapter.AddressListViewAdapter;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.Address;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.testin.agent.TestinAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManageActvitiy extends BaseActivity {

    private View mAddNewAddress;
    private ListView mAddrListView;
    private AddressListViewAdapter mAdapter;
    /**
     * Cleared and refilled in place on each load, so the adapter and the click handler keep
     * working on the same list object.
     */
    private List<Address> mDataList = new ArrayList<Address>();
    /**
     * Stays -1 when the FROM_ID extra is absent; it is only handed to the adapter.
     */
    private int default_id = -1;

    public static final String FROM_ID = "from_id";
    public static final String KEY_CREATE = "KEY_CREATE";

    private int mCurPosition = 0; //当前选择位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_receiver_infor_layout);
        initTitle("我的地址管理");
        initLeftBack();
        // Must be read before initView, because the adapter is built with this value.
        default_id = getIntent().getIntExtra(FROM_ID, -1);
        initView();
        initData();

        // With KEY_CREATE true the editor opens at once, while the list load started above still
        // runs.
        if(this.getIntent().getBooleanExtra(KEY_CREATE, false)) {
            Intent intent = new Intent(this, EditAddressInforActivity.class);
            // Request code 12 is the value onActivityResult checks to reload the list.
            startActivityForResult(intent, 12);
        }
    }

    /***
     * 初始化view布局
     */
    private void initView() {
        mAddNewAddress = findViewById(R.id.add_new_address);
        mAddNewAddress.setOnClickListener(mClickListener);
        mAddrListView = (ListView) findViewById(R.id.addr_listview);
        mAddrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurPosition = position;
                Intent intent = new Intent();
                // The tapped Address goes back under "edit_user_address" with RESULT_OK, and this
                // screen then closes.
                intent.putExtra("edit_user_address", (Serializable)(mDataList.get(mCurPosition)));
                setResult(RESULT_OK, intent);
                finish();
            }

        });
        mAdapter = new AddressListViewAdapter(mDataList, this, default_id);
        mAddrListView.setAdapter(mAdapter);
    }

    /***
     * 响应添加新地址点击事件
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==mAddNewAddress) {
                Intent intent = new Intent(AddressManageActvitiy.this, EditAddressInforActivity.class);
                // Uses the same request code 12 as the automatic editor launch in onCreate.
                startActivityForResult(intent, 12);
                finish();
            }
        }
    };

    /***
     * 初始化列表数据
     */
    private void initData() {

        // Both callbacks below dismiss this dialog, on success and on connection failure.
        BlinqApplication.startWaitingDialog(this);
        HttpService.getAddressList(new HttpBase.HttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    BlinqApplication.stopWaitingDialog(AddressManageActvitiy.this);
                    // A reply without a "body" array throws JSONException, and the current list is
                    // kept.
                    JSONArray array = obj.getJSONArray("body");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Address>>() {}.getType();
                    // Gson maps the array text onto a list of Address; the null check below leaves
                    // the list untouched if nothing comes back.
                    List<Address> dataList = gson.fromJson(array.toString(), type);
                    if(dataList!=null) {
                        mDataList.clear();
                        mDataList.addAll(dataList);
                        // The order comes from Address's own compareTo.
                        Collections.sort(mDataList);
                        mAdapter.setDataList(mDataList);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Malformed address JSON is also reported through TestinAgent, and the old
                    // list stays.
                    TestinAgent.uploadException(AddressManageActvitiy.this, e.getMessage(), e);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(ConnectionException exc) {
                // On network failure only the dialog closes, and the list keeps its previous
                // contents.
                BlinqApplication.stopWaitingDialog(AddressManageActvitiy.this);
                exc.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, cancel included, whenever the editor launched with code 12
        // returns.
        if(requestCode==12) {
            initData();
        }
    }

    /***
     *  页面重启
     *
     */
    @Override
    public void onRestart() {
        // Only calls super, so coming back to this screen does not reload the list.
        super.onRestart();
    }


}
