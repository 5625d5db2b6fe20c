/*
 * Keeps the app's shared state in static fields and reads and writes it through one private
 * SharedPreferences file. onCreate sets the context that every static preference helper needs, so
 * those helpers only work once it has run. It restores the saved store id and city, starts the
 * image loader and the other libraries, and builds three maps from profile codes to display
 * labels. save picks a typed setter by the value's class, and getObject reverses the Base64 form
 * that save uses for other objects. The signed-in user is cached in mCurrentUser, restored lazily
 * from its JSON copy, and refreshed from the server by updateCustomer.
 */
package cn.velvotor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.SparseArray;

import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.Store;
import cn.velvotor.model.NewModel.User;
import cn.velvotor.utils.UnhappyToastUtil;
import cn.velvotor.view.ProgressDialogBox;

import com.baidu.location.BDLocation;
import com.briralix.analytics.AeAgent;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hssc.androidview.utils.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's Application: holds the signed-in user, the chosen store and city, and the settings
 * that the screens save and read back (one SharedPreferences file).
 */
public class BlinqApplication extends Application {
    /**
     * Preference keys for the screens; onCreate reads STORE_ID and STORE_NAME back into store_id
     * and city.
     */
    public static final String STORE_ID = "STORE_ID";
    public static final String STORE_NAME = "STORE_NAME";
    public static final String FIRST_INTRO = "FIRST_INTRO";
    public static final String LATEST_DRAW_TIME = "LATEST_DRAW_TIME";
    private static final String KEY_CURRENT_USER = "KEY_CURRENT_USER";
    /**
     * The one preferences file that every getter and save in this class opens.
     */
    private static final String PREFERENCES = "blinq";

    /**
     * Set first thing in onCreate; preferences() dereferences it, so a static getter or save
     * called before then fails with a null context.
     */
    private static Context sContext;
    /**
     * Filled by setHandler; SparseArray.put replaces an earlier handler registered under the same
     * key.
     */
    private final SparseArray<Handler> mHandlers = new SparseArray<Handler>();
    private static final Gson GSON = new Gson();

    /**
     * Cache for getCurrentUser; while it is null, the next call tries to restore it from the saved
     * JSON.
     */
    public static User mCurrentUser;
    public static int store_id;
    public static String city;
    public static List<Store> stores;
    public static BDLocation bLocation;
    public static String addStr;
    public static String IMEI;
    public static String sdcard;
    public static String TEMP_IMAGE_PATH;
    public static boolean isActive;
    public static boolean hasNewNummer;
    public static boolean send_req;
    public static int remaincount = -1;
    public static String field_id;
    public static String detailId;
    public static Map<String, String> account_detail;
    public static Map<String, String> income;
    public static Map<String, String> education;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // The app's folder under the external storage root, with TEMP_IMAGE_PATH as a subfolder of
        // it.
        sdcard = Environment.getExternalStorageDirectory().getPath() + "/blinq/";
        TEMP_IMAGE_PATH = sdcard + "temp/";
        IMEI = AppUtils.getImei(this);
        // getInt falls back to 0 and getString to null when nothing was saved, so a first run
        // starts with store_id 0 and city null.
        store_id = getInt(STORE_ID);
        city = getString(STORE_NAME);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AeAgent.init(this);
        UnhappyToastUtil.init(this);
        // Codes and label resources are paired by position, so the two lists must stay in the same
        // order and length: "male" gets gender_male, "student" gets job_student.
        account_detail = labels(new String[] {"male", "female", "no", "yesHasChild", "yesHasNoChild",
                "leader", "home", "retired", "other", "free", "allDay", "private", "student"},
                R.string.gender_male, R.string.gender_female, R.string.not_marry, R.string.marry_has_child,
                R.string.marry_has_no_child, R.string.job_leader, R.string.job_home_mommy, R.string.job_retired,
                R.string.job_other, R.string.job_free, R.string.job_all_day, R.string.job_private, R.string.job_student);
        // Income and education share these keys, so both maps are looked up with the same level
        // codes.
        String[] levels = {"level1", "level2", "level3", "level4", "level5"};
        income = labels(levels, R.string.money_in_level1, R.string.money_in_level2, R.string.money_in_level3,
                R.string.money_in_level4, R.string.money_in_level5);
        education = labels(levels, R.string.knowlege_level1, R.string.knowlege_level2, R.string.knowlege_level3,
                R.string.knowlege_level4, R.string.knowlege_level5);
    }

    /** The profile's codes, as AccountInfoActivity2 sends them, with the labels that it shows. */
    private Map<String, String> labels(String[] codes, int... labels) {
        // The i-th code gets the i-th label; fewer labels than codes throws
        // ArrayIndexOutOfBoundsException, extra labels are ignored, and a repeated code keeps its
        // last label.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < codes.length; i++) {
            map.put(codes[i], getString(labels[i]));
        }
        return map;
    }

    public static Context getContext() {
        return sContext;
    }

    private static SharedPreferences preferences() {
        return sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Strings, booleans, ints and longs are kept as they are; any other value as its JSON text.
     */
    public static void save(String key, Object value) {
        // Editing always starts from the same named file, so every key shares one namespace.
        SharedPreferences.Editor editor = preferences().edit();
        if (value == null) {
            // Saving null deletes the key, so afterwards getString returns null and getInt or
            // getBoolean return their defaults.
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Anything not matched above, such as a List of Store, is stored as Base64 text of its
            // Java serialization and read back with getObject.
            editor.putString(key, serialize(value));
        }
        // commit writes synchronously, so the caller waits until the file is written.
        editor.commit();
    }

    /**
     * An object kept by save (models are Serializable), or null.
     */
    public static Object getObject(String key) {
        // A missing key gives null; a plain string saved under the key fails to decode or
        // deserialize and also gives null rather than an exception.
        String text = getString(key);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The value must be Serializable; otherwise writeObject throws an IOException, which save
     * passes up as IllegalArgumentException.
     */
    private static String serialize(Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            // Encoded with the same Base64.DEFAULT flag that getObject decodes with; the two must
            // match.
            return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Screens register a handler under a key, for messages sent to them from elsewhere.
     */
    public void setHandler(Handler handler, int key) {
        mHandlers.put(key, handler);
    }

    public static String getString(String key) {
        // A null default lets callers tell a missing key from a saved empty string.
        return preferences().getString(key, null);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static long getLong(String key) {
        return preferences().getLong(key, 0);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    /**
     * The signed-in user, read back from the settings after a restart; null when nobody is signed
     * in.
     */
    public static User getCurrentUser() {
        // The file is read only while the cache is null; once set, later saves to KEY_CURRENT_USER
        // are not re-read until mCurrentUser is cleared.
        if (mCurrentUser == null) {
            String json = getString(KEY_CURRENT_USER);
            // An empty saved string is treated like no user and leaves the cache null.
            if (json != null && json.length() > 0) {
                mCurrentUser = GSON.fromJson(json, User.class);
            }
        }
        return mCurrentUser;
    }

    public static void saveCurrentCustomer() {
        // With no signed-in user the key is removed, so a sign-out survives a restart.
        save(KEY_CURRENT_USER, mCurrentUser == null ? null : GSON.toJson(mCurrentUser));
    }

    /**
     * Reloads the signed-in user's account from the server and keeps it.
     */
    public static void updateCustomer() {
        // Asynchronous: returns at once, and the cache changes only when the success callback
        // runs.
        HttpService.getUserInfo(new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject body = response.optJSONObject("body");
                // The answer is ignored without a body, or when nobody is signed in any longer, so
                // a sign-out made during the request is not undone.
                if (body != null && mCurrentUser != null) {
                    mCurrentUser = GSON.fromJson(body.toString(), User.class);
                    saveCurrentCustomer();
                    // Raised after the save, so handlers that call getCurrentUser see the new
                    // account.
                    MainContext.sController.raiseEvent(MainContext.MainEvent.PROFILE_REFRESH);
                }
            }

            // Failures are dropped and the cached user stays as it was.
            @Override
            public void onException(ConnectionException exception) {
            }
        });
    }

    public static void startWaitingDialog(Context context) {
        // In this code every start is matched by a stop with the same activity in both the success
        // and the failure callbacks.
        ProgressDialogBox.getProgressDialogBox(context).start();
    }

    public static void stopWaitingDialog(Context context) {
        ProgressDialogBox.getProgressDialogBox(context).stop();
    }
}
