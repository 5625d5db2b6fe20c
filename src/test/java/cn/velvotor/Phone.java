package cn.velvotor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvotor.activity.order.OrderListActivity;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.download.com.github.snowdream.android.app.downloader.DownloadManager;
import cn.velvotor.server.ApiServer;

import com.briralix.analytics.AeAgent;
import com.talvirex.mobile.sharedlib.Sharedlib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone driver: starts the API server stand-in and the app's launcher, then runs the script
 * named by -Dphone.script (one command a line; see README.md). Without a script it starts the app,
 * waits and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    public static ApiServer server;
    private static String address;

    /** One started screen, and where its result goes. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> screens = new ArrayList<Screen>();

    /**
     * Starts the API server stand-in once (the analytics agent reads the setting once), or gives
     * it fresh state from its seed; and forgets the session that an earlier run left in the app.
     */
    public static void startServer() throws Exception {
        if (server == null) {
            // The HTTP library's client shares one context among its requests, so two at once can
            // read each other's connection after it is released; the phone sends one at a time.
            HttpBase.mClient.setThreadPool(new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>()));
            server = new ApiServer();
            address = server.start();
        } else {
            server.reset();
        }
        // set each time: a test with a server of its own may have pointed the setting elsewhere
        System.setProperty(ApiServer.SETTING, address);
        HttpBase.mCookie = null;
        HttpBase.mClient.removeHeader("Cookie");
        // what a new process of the app starts with (the application's onCreate sets the others)
        BlinqApplication.mCurrentUser = null;
        BlinqApplication.stores = null;
        BlinqApplication.bLocation = null;
        BlinqApplication.addStr = null;
        BlinqApplication.isActive = false;
        BlinqApplication.hasNewNummer = false;
        BlinqApplication.send_req = false;
        BlinqApplication.remaincount = -1;
        BlinqApplication.field_id = null;
        BlinqApplication.detailId = null;
        // No order list of an earlier run is open on a fresh phone.
        OrderListActivity.instance = null;
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("phone.script");
        if (script == null || script.isEmpty() || script.startsWith("$")) {
            launch();
            run("wait");
            run("see");
            return;
        }
        launch();
        run(new FileReader(script));
    }

    /**
     * The phone as users have one: on wifi (Robolectric's default network has no type name), the
     * app allowed the location, and a fix from each of its location providers. The application's
     * start ran before the permission was granted, so the analytics agent starts again as it does
     * there, and binds the location service (bound services run).
     */
    public static void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("robolectric.bindRealServices", "true");
        Field instance = Sharedlib.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AeAgent.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locations.getProviders(true)) {
            Location fix = new Location(provider);
            fix.setLatitude(31.2304);
            fix.setLongitude(121.4737);
            fix.setAccuracy(25f);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the server and the launcher on the phone. */
    void launch() throws Exception {
        startServer();
        phone();
        // A fresh phone: its storage mounted, and nothing left in the folder that the app's
        // older downloader writes to by its fixed path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        delete(new File(DownloadManager.DOWNLOAD_DIR));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch, -1);
    }

    /** Runs a script's commands on the phone as it is. */
    void run(Reader script) throws Exception {
        BufferedReader reader = new BufferedReader(script);
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                run(line);
            }
        }
        reader.close();
    }

    void run(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String command = words[0];
        if (command.equals("tap")) {
            View view = find(words[1], words.length > 2 ? Integer.parseInt(words[2].trim()) : 0);
            // a check box toggles on its click, listener or not
            if (!view.performClick() && !(view instanceof Checkable) && !clickInside(view)) {
                touch(view);
            }
        } else if (command.equals("press")) {
            View view = findText(line.substring(6).trim());
            click(view);
        } else if (command.equals("type")) {
            View field = find(words[1], 0);
            if (field instanceof DatePicker) {
                String[] date = words[2].trim().split("-");
                ((DatePicker) field).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
                        Integer.parseInt(date[2]));
            } else {
                ((EditText) field).setText(words.length > 2 ? words[2] : "");
            }
        } else if (command.equals("enter")) {
            // The keyboard's action key (search, done, ...) on a text field.
            TextView field = (TextView) find(words[1], 0);
            field.requestFocus();
            shadowOf(current()).setCurrentFocus(field);
            field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        } else if (command.equals("item")) {
            View view = find(words[1], 0);
            int n = Integer.parseInt(words[2].trim());
            if (view instanceof ViewPager) {
                ((ViewPager) view).setCurrentItem(n);
            } else if (view instanceof NumberPicker) {
                // A wheel turned to value N, telling its listener as a turn by hand does.
                Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
                turn.setAccessible(true);
                turn.invoke(view, n, true);
            } else if (listIn(view) == null) {
                clickPage(view, n);
            } else {
                AdapterView<?> list = listIn(view);
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                if (list.getOnItemClickListener() == null && row != null && row.hasOnClickListeners()) {
                    // The adapter gave the row its own click listener.
                    row.performClick();
                } else {
                    list.performItemClick(row, n, list.getItemIdAtPosition(n));
                }
            }
        } else if (command.equals("drag")) {
            drag(find(words[1], 0), words[2].trim().equals("up") ? -1 : 1);
        } else if (command.equals("back")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                // The back key, as the phone sends it: a screen may take it in onKeyDown.
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (command.equals("up")) {
            current().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        } else if (command.equals("wait")) {
            waitForApp();
        } else if (command.equals("pass")) {
            // Lets this many milliseconds of the app's clock pass (delayed work runs).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1].trim())));
        } else if (command.equals("see")) {
            see();
        } else if (command.equals("shot")) {
            shot(words[1]);
        } else if (command.equals("open")) {
            Intent intent = extras(new Intent(), words.length > 2 ? words[2] : "");
            start(intent.setClassName(RuntimeEnvironment.getApplication(), screen(words[1])), -1);
        } else if (command.equals("send")) {
            Intent intent = extras(new Intent(words[1]), words.length > 2 ? words[2] : "");
            for (String word : (words.length > 2 ? words[2] : "").trim().split("\\s+")) {
                if (word.indexOf('=') < 0 && word.indexOf(':') > 0) {
                    // A data address, e.g. package:NAME for the package broadcasts.
                    intent.setData(Uri.parse(word));
                }
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
                // The system installs a package before it tells of it.
                PackageInfo installed = new PackageInfo();
                installed.packageName = intent.getData().getSchemeSpecificPart();
                installed.applicationInfo = new ApplicationInfo();
                installed.applicationInfo.packageName = installed.packageName;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
            }
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        } else if (command.equals("sms")) {
            String code = server.lastCode(words[2].trim());
            if (code == null) {
                throw new AssertionError("No code was sent to " + words[2]);
            }
            ((EditText) find(words[1], 0)).setText(code);
        } else if (command.equals("photo")) {
            photo();
        } else if (command.equals("expect")) {
            String text = line.substring(7).trim();
            if (!shows(text)) {
                see();
                throw new AssertionError("The screen does not show \"" + text + "\"");
            }
        } else {
            throw new IllegalArgumentException("Unknown command: " + line);
        }
        settle();
    }

    void start(Intent intent, int requestCode) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).controller.pause().stop();
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent), intent, requestCode);
        if (requestCode >= 0 && !screens.isEmpty()) {
            // Started for a result: the screen knows its caller, as on a device.
            shadowOf(screen.activity()).setCallingActivity(current().getComponentName());
        }
        screens.add(screen);
        screen.controller.setup();
    }

    Activity current() {
        return screens.get(screens.size() - 1).activity();
    }

    /** Runs the main looper, starts what the app started, and removes finished screens. */
    private void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                // The app started one of its services: it runs, as on a device.
                Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1);
                continue;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                int requestCode = -1;
                for (Screen screen : screens) {
                    ShadowActivity.IntentForResult forResult =
                            shadowOf(screen.activity()).getNextStartedActivityForResult();
                    if (forResult != null) {
                        requestCode = forResult.requestCode;
                    }
                }
                start(next, requestCode);
                continue;
            }
            boolean removed = false;
            for (int i = screens.size() - 1; i >= 0; i--) {
                Screen screen = screens.get(i);
                if (screen.activity().isFinishing()) {
                    screens.remove(i);
                    ShadowActivity shadow = shadowOf(screen.activity());
                    screen.controller.pause().stop().destroy();
                    if (i > 0 && screen.requestCode >= 0) {
                        shadowOf(screens.get(i - 1).activity()).receiveResult(screen.intent,
                                shadow.getResultCode(), shadow.getResultIntent());
                    }
                    if (i == screens.size() && i > 0) {
                        screens.get(i - 1).controller.restart().resume();
                    }
                    removed = true;
                }
            }
            if (!removed) {
                return;
            }
            if (screens.isEmpty()) {
                throw new IllegalStateException("The app has closed its last screen");
            }
        }
    }

    /** Lets the app run until its requests have answered and its main thread is idle. */
    private void waitForApp() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpBase.mClient.getThreadPool();
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end) {
            settle();
            int asked = server.log().size();
            if (asked != seen || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                seen = asked;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Answers the screen's latest request to an outside app for a picture (gallery, camera, crop)
     * with a small one: as a file for the gallery and camera, as the "data" bitmap for a crop.
     */
    private void photo() throws Exception {
        ShadowActivity.IntentForResult asked = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(current()).getNextStartedActivityForResult()) != null; ) {
            asked = next;
        }
        if (asked == null) {
            throw new AssertionError("The screen asked no app for a picture");
        }
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffe1005b);
        Intent answer = new Intent();
        if ("com.android.camera.action.CROP".equals(asked.intent.getAction())) {
            answer.putExtra("data", picture);
        } else {
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File file = output != null ? new File(output.getPath())
                    : new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
            FileOutputStream out = new FileOutputStream(file);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            answer.setData(Uri.fromFile(file));
        }
        shadowOf(current()).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    /** On a banner (a view that holds a ViewPager), turns to page N and clicks that page. */
    private void clickPage(View banner, int n) throws Exception {
        ViewPager pager = null;
        for (int i = 0; pager == null && i < ((ViewGroup) banner).getChildCount(); i++) {
            if (((ViewGroup) banner).getChildAt(i) instanceof ViewPager) {
                pager = (ViewPager) ((ViewGroup) banner).getChildAt(i);
            }
        }
        pager.setCurrentItem(n, false);
        settle();
        java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (position.getInt(page.getLayoutParams()) == n) {
                page.performClick();
                return;
            }
        }
        throw new IllegalStateException("No page " + n + " on the banner");
    }

    /** Puts key=value pairs (separated by spaces) into the intent as string extras (key:int=N: an int). */
    private static Intent extras(Intent intent, String pairs) {
        for (String pair : pairs.trim().split("\\s+")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).endsWith(":int")) {
                // key:int=N puts N as an int extra, for screens that read one.
                intent.putExtra(pair.substring(0, eq - 4), Integer.parseInt(pair.substring(eq + 1)));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /** The declared activity with this class name, or whose name ends in "." and this name. */
    private static String screen(String name) throws Exception {
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("No declared screen " + name);
    }

    /** Whether the top dialog or popup, the screen (a web view: its page's address) or the latest
     *  toast shows the text, or the current screen's class has this simple name. */
    private boolean shows(String text) {
        if (current().getClass().getSimpleName().equals(text)) {
            return true;
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text)) {
            return true;
        }
        for (View root : roots()) {
            if (shows(root, text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                || view instanceof WebView && String.valueOf(((WebView) view).getUrl()).contains(text)) {
            return true;
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null
                && shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The screen that a context belongs to, or null. */
    private static Activity screenOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The views to search, the top dialog or popup first. */
    private List<View> roots() {
        List<View> roots = new ArrayList<View>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        // Only a popup of the current screen: one left open by a screen below it is not on top.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null
                && (screenOf(popup.getContentView().getContext()) == null
                        || screenOf(popup.getContentView().getContext()) == current())) {
            roots.add(popup.getContentView());
        }
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    private View find(String idName, int n) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View root : roots()) {
            List<View> found = new ArrayList<View>();
            // a view that has no id of the app's, such as a library's wheel, by its class's name
            collect(root, id, id == 0 ? idName : null, found);
            if (found.size() > n) {
                return found.get(n);
            }
        }
        throw new IllegalStateException("No view " + idName + " [" + n + "] on " + current().getClass().getName());
    }

    private View findText(String text) {
        for (View root : roots()) {
            List<View> found = new ArrayList<View>();
            collect(root, 0, text, found);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new IllegalStateException("No view shows \"" + text + "\" on " + current().getClass().getName());
    }

    private static void collect(View view, int id, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id != 0 ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())
                || view.getClass().getSimpleName().equals(text)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, text, found);
            }
        }
    }

    /** The list itself, or the list inside a wrapper such as a pull-to-refresh list. */
    private static AdapterView<?> listIn(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdapterView<?> list = listIn(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Clicks the first shown view inside this one that listens for clicks (e.g. a pager's picture). */
    private static void delete(File file) {
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    private static Class<? extends android.app.Service> serviceClass(Intent service) {
        try {
            return Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger's touch on the view (for views that act on touch rather than on click). */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A finger drawn up (-1) or down (1) across the view, by half its height, in steps. */
    private static void drag(View view, int direction) {
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + step * 20, action, view.getWidth() / 2f,
                    view.getHeight() / 2f + direction * step * view.getHeight() / 20f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static boolean clickInside(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE
                        && (child.hasOnClickListeners() && child.performClick() || clickInside(child))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the view or its nearest clickable parent; a row of a list is clicked as an item. */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    private void see() {
        System.out.println("screen: " + current().getClass().getName());
        print(current().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "-";
            if (view.getId() > 0) {
                try {
                    name = view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException e) {
                    name = "#" + view.getId();
                }
            }
            System.out.println("  " + name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private void shot(String file) throws Exception {
        View root = roots().get(0);
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("shot: " + file);
    }
}
