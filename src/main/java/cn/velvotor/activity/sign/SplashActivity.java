package cn.velvotor.activity.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.NewMainActivity;
import cn.velvotor.activity.WelcomeActivity2;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.DeviceConnectionManager;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.HttpBase.HttpResponseHandler;
import cn.velvotor.model.NewModel.Store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The launcher: loads the online stores (the cities that the main screens offer), checks for an
 * update, then (through SplashUpdateListener) uploads the signed-in account's device and opens the
 * onboarding pages on the first start, else the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadStores();
        UmengUpdateAgent.setUpdateListener(new SplashUpdateListener(this));
        UmengUpdateAgent.update(this);
    }

    /**
     * Fills BlinqApplication.stores, which the main screens' city pickers read, as StoreActivity
     * does on its first visit.
     */
    private void loadStores() {
        HttpService.onlineStores(0, 20, new HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    BlinqApplication.stores = new Gson().fromJson(jsonObj.getJSONArray("body").toString(),
                            new TypeToken<List<Store>>() {
                            }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(cn.velvotor.connection.http.ConnectionException exception) {
            }
        });
    }

    /**
     * Registers this device's push token with the signed-in account.
     */
    void uploadAccount() {
        if (BlinqApplication.getCurrentUser() == null) {
            return;
        }
        DeviceConnectionManager.saveDeviceToken(
                PushAgent.getInstance(getApplicationContext()).getRegistrationId(),
                new BlinqConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                    }

                    @Override
                    public void onException(ConnectionException exception) {
                    }
                });
    }

    /**
     * NewMainActivity saves FIRST1 as false, so the onboarding pages show until the main screen
     * has been reached once.
     */
    void newStart() {
        boolean first = BlinqApplication.getBoolean("FIRST1", true);
        startActivity(new Intent(this, first ? WelcomeActivity2.class : NewMainActivity.class));
        finish();
    }
}
