/*
 * Handles callbacks from the Baidu push service. When a bind succeeds, the channel id, push user
 * id, device id and current city are sent to the server through HttpService.upChannel, and the
 * reply is ignored. When a notification is clicked, its custom content is parsed as JSON for
 * action_id and url, and action_id picks which screen to open; url supplies the shop or activity
 * id for the detail screens. Every other callback is an empty override, so arrival, tag and unbind
 * events are ignored.
 */
package cn.velvotor.push;

import android.content.Context;
import android.content.Intent;

import cn.velvotor.BlinqApplication;
import cn.velvotor.activity.ActiveDetailActivity;
import cn.velvotor.activity.ActiveListActivity;
import cn.velvotor.activity.FlashSaleActivity;
import cn.velvotor.activity.ShopActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.utils.AppUtil;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 */
public class PushInfoReceiver extends PushMessageReceiver {
    /**
     * 绑定成功后，把channel id和user id上报给服务器。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // Any non-zero error code skips the report, so the server gets a channel id only for a
        // successful bind.
        if (errorCode == 0) {
            // getImei returns "" rather than null when no device id is available. The city held in
            // BlinqApplication is passed as the tag argument.
            upChannelId(channelId, userId, AppUtil.getImei(context), BlinqApplication.city);
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
    }

    /**
     * These are instance fields, but as final Strings with constant initializers they count as
     * constant variables, which is what lets the switch in onNotificationClicked use them as case
     * labels. Each value is compared by equals() with the action_id from the notification.
     */
    public final String ACTION_MAIN = "0";
    public final String ACTION_MALL = "1";
    public final String ACTION_FLASH = "2";
    public final String ACTION_ACTIVE_LIST = "3";
    public final String ACTION_SPECIFIC_GOODS = "4";
    public final String ACTION_SPECIFIC_ACTIVE = "5";
    /**
     * The value "6" matches a case in the switch, but that case does nothing.
     */
    public final String ACTION_URL = "6";

    /**
     * 接收通知点击的函数，按自定义内容中的action_id打开对应页面。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // Both start as null so a failed parse can be detected below.
        String action_id = null;
        String url = null;
        // 解析自定义内容json字符串
        if (customContentString != null) {
            JSONObject customJson = null;
            try {
                // Parses the custom content string into a JSONObject; malformed JSON throws
                // JSONException, which is caught below.
                customJson = NBSJSONObjectInstrumentation.init(customContentString);
                // getString throws when a key is missing. Because action_id is assigned before url
                // is read, content such as {"action_id":"4"} with no url still reaches the switch,
                // with url left null.
                action_id = customJson.getString("action_id");
                url = customJson.getString("url");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 没有解析出action_id时不做处理
            if (action_id == null) {
                // Reached when the JSON failed to parse or had no action_id. Returning here also
                // keeps a null out of the String switch, which would throw.
                return;
            }
            // A code that matches no case, such as "7", opens nothing.
            switch (action_id) {
                case ACTION_MAIN:
                    // Starts the launcher intent of package cn.velvotor with the receiver's own
                    // context; no extra flags are added in this branch.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.velvotor");
                    context.startActivity(launchIntent);
                    break;
                case ACTION_MALL:
                    Intent intent = new Intent();
                    // The screen is started from the application context with
                    // FLAG_ACTIVITY_NEW_TASK. A non-Activity context cannot start an activity
                    // without that flag.
                    intent.setClass(context.getApplicationContext(), ShopActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);
                    break;

                case ACTION_FLASH:
                    Intent in_flash = new Intent();
                    in_flash.setClass(context.getApplicationContext(), FlashSaleActivity.class);
                    in_flash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(in_flash);
                    break;

                case ACTION_ACTIVE_LIST:
                    Intent in_active = new Intent();
                    in_active.setClass(context.getApplicationContext(), ActiveListActivity.class);
                    in_active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(in_active);
                    break;

                case ACTION_SPECIFIC_GOODS:
                    Intent in_goods = new Intent();
                    in_goods.setClass(context.getApplicationContext(), ShopDetailActivity2.class);
                    // The url value from the JSON is passed on as the shop id under the extra key
                    // flash_shop_id.
                    in_goods.putExtra("flash_shop_id", url);
                    in_goods.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(in_goods);
                    break;

                case ACTION_SPECIFIC_ACTIVE:
                    Intent in_specific = new Intent();
                    in_specific.setClass(context.getApplicationContext(), ActiveDetailActivity.class);
                    // Here the same url value is the activity id, sent under the extra key
                    // activeId.
                    in_specific.putExtra("activeId", url);
                    in_specific.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(in_specific);
                    break;
                case ACTION_URL:
                    break;
            }
        }
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context             上下文
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {

    }

    /**
     * setTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码
     * @param sucessTags 设置成功的tag
     * @param failTags   设置失败的tag
     * @param requestId  请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {

    }

    /**
     * delTags() 的回调函数。
     *
     * @param context    上下文
     * @param errorCode  错误码
     * @param sucessTags 成功删除的tag
     * @param failTags   删除失败的tag
     * @param requestId  请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {

    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param tags      当前应用设置的所有tag
     * @param requestId 请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param requestId 请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    /**
     * 上报channel id给server
     */

    public void upChannelId(String channelid, String baiduuserid, String device, String tag) {
        // Sends the report without waiting for it; both callbacks are empty, so a success and a
        // failure look the same and nothing is retried.
        HttpService.upChannel(channelid, baiduuserid, device, tag, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
            }

            @Override
            public void onException(ConnectionException exc) {
            }
        });
    }

}
