package cn.velvotor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.velvotor.BlinqApplication;
import cn.velvotor.connection.BlinqConnectionManager;
import cn.velvotor.connection.ConnectionException;
import cn.velvotor.connection.CustomerConnectionManager;

import org.json.JSONObject;

/**
 * Reading rewards for blogs. The ids of blogs already rewarded are kept in preferences, so each
 * blog asks the server for its points only once; a failed request is tried again on the next read.
 * Called off the UI thread, the request is handed to the main thread, whose looper the HTTP
 * library's response handler needs.
 */
public class RewordPointUtil {
    private static final String PREFS = "blinq_reward";
    private static final String KEY_BLOG_IDS = "rewarded_blog_ids";
    private static final String CONTENT_TYPE_BLOG = "blog";

    public static void createOrUpdateReward(final String blogId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    createOrUpdateReward(blogId);
                }
            });
            return;
        }
        final Context context = BlinqApplication.getContext();
        if (context == null || StrUtils.isEmpty(blogId)) {
            return;
        }
        int id;
        try {
            id = Integer.parseInt(blogId.trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (isRewarded(context, blogId.trim())) {
            return;
        }
        CustomerConnectionManager.getShareReward(id, CONTENT_TYPE_BLOG,
                new BlinqConnectionManager.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        markRewarded(context, blogId.trim());
                    }

                    @Override
                    public void onException(ConnectionException exception) {
                    }
                });
    }

    private static boolean isRewarded(Context context, String blogId) {
        String ids = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_BLOG_IDS, "");
        return ("#" + ids + "#").contains("#" + blogId + "#");
    }

    private static synchronized void markRewarded(Context context, String blogId) {
        if (isRewarded(context, blogId)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String ids = sp.getString(KEY_BLOG_IDS, "");
        sp.edit().putString(KEY_BLOG_IDS, ids.length() == 0 ? blogId : ids + "#" + blogId).apply();
    }
}
