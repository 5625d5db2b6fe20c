// Stand-in for Baidu push's PushMessageReceiver. There is no push service on this phone; when a
// push broadcast does arrive (the actions the manifest declares for the receiver), it is handed to
// the callbacks with the extras named after their parameters: RECEIVE carries "method" (bind,
// unbind, set/del/list tags), "error_msg", "appid", "user_id", "channel_id", "request_id" and the
// tag lists ("success_tags", "fail_tags", "tags": comma separated); MESSAGE "message_string";
// notification ARRIVED and CLICK "notification_title" and "notification_content"; each of these
// three the custom content "extra_extra_custom_content".
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra("extra_extra_custom_content");
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message_string"), custom);
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"), custom);
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"), custom);
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			Object error = intent.getExtras() == null ? null : intent.getExtras().get("error_msg");
			int errorCode = error instanceof Number ? ((Number) error).intValue()
					: error == null ? 0 : Integer.parseInt(error.toString().trim());
			String requestId = intent.getStringExtra("request_id");
			if ("method_bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("method_unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("method_set_tags".equals(method)) {
				onSetTags(context, errorCode, tags(intent, "success_tags"), tags(intent, "fail_tags"), requestId);
			} else if ("method_del_tags".equals(method)) {
				onDelTags(context, errorCode, tags(intent, "success_tags"), tags(intent, "fail_tags"), requestId);
			} else if ("method_listtags".equals(method)) {
				onListTags(context, errorCode, tags(intent, "tags"), requestId);
			}
		}
	}

	private static List<String> tags(Intent intent, String name) {
		String tags = intent.getStringExtra(name);
		List<String> list = new ArrayList<String>();
		if (tags != null && !tags.isEmpty()) {
			list.addAll(Arrays.asList(tags.split(",")));
		}
		return list;
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags,
			String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
