/*
 * Loads one activity by id from getFamousAdvDetail and shows the first element of the answer's
 * "body" array. The favourite button stays disabled until that load succeeds. Pressing it sends a
 * signed-out user to the login screen; otherwise it calls addLikeProduct or delLikeProduct with
 * type "activity" and the numeric id, and changes the shown flag only when the server succeeds.
 * finish reports the final flag back to the list when the list asked for it and a change went
 * through.
 */
package cn.velvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.model.NewModel.Adv;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One brand activity, loaded by the "activeId" extra: picture, name, dates, description and its
 * HTML detail, with a button to add it to or remove it from the favourites.
 *
 * Lists that start it for a result pass "activityName" and "position"; when the favourite was
 * changed here they get result code 100 with "position" (as passed) and "type", the new
 * favourite flag ("1" or "0"). "active_like" (the favourites list) means the activity is a
 * favourite.
 */
public class ActiveDetailActivity extends BaseActivity {

    /**
     * Used only in finish; other exits leave the activity's default result.
     */
    public static final int RESULT_FAVORITE = 100;

    private String activeId;
    private String activityName;
    /**
     * Read only when activityName was passed; otherwise it stays null and finish sets no result.
     */
    private String position;
    /** True once the favourite flag was changed on this screen. */
    private boolean favoriteChanged;

    private ImageView image;
    private TextView name;
    private TextView date;
    private TextView description;
    private WebView detail;
    private TextView favorite;

    /** The loaded activity; null until the detail request succeeds. */
    private Adv active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_detail);
        initTitle(getString(R.string.active_detail_title));
        initLeftBack();

        activeId = getIntent().getStringExtra("activeId");
        activityName = getIntent().getStringExtra("activityName");
        // Only a list that named itself wants the favourite flag back.
        if (activityName != null) {
            position = getIntent().getStringExtra("position");
        }

        image = (ImageView) findViewById(R.id.active_detail_image);
        name = (TextView) findViewById(R.id.active_detail_name);
        date = (TextView) findViewById(R.id.active_detail_date);
        description = (TextView) findViewById(R.id.active_detail_description);
        detail = (WebView) findViewById(R.id.active_detail_web);
        // Links tapped inside the detail load in this same WebView instead of another app.
        detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        favorite = (TextView) findViewById(R.id.active_detail_favorite);
        // Kept disabled until showActive, so a press cannot toggle before an activity is loaded.
        favorite.setEnabled(false);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        getDetail();
    }

    private void getDetail() {
        // Without an id no request is made; the screen stays empty and the button stays disabled.
        if (activeId == null || activeId.length() == 0) {
            Toast.makeText(this, R.string.active_detail_load_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        BlinqApplication.startWaitingDialog(this);
        HttpService.getFamousAdvDetail(activeId, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The dialog is closed before parsing, so it goes away whatever the outcome.
                BlinqApplication.stopWaitingDialog(ActiveDetailActivity.this);
                List<Adv> list = null;
                try {
                    // getJSONArray throws when "body" is missing or not an array; list then stays
                    // null and the failure toast is shown.
                    JSONArray body = obj.getJSONArray("body");
                    list = new Gson().fromJson(body.toString(), new TypeToken<List<Adv>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty array counts as a failure; with several elements only the first is
                // shown.
                if (list != null && list.size() > 0) {
                    showActive(list.get(0));
                } else {
                    Toast.makeText(ActiveDetailActivity.this, R.string.active_detail_load_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(ConnectionException exc) {
                BlinqApplication.stopWaitingDialog(ActiveDetailActivity.this);
                Toast.makeText(ActiveDetailActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showActive(Adv adv) {
        active = adv;
        // The server may leave out the id; the extra is used so that toggleFavorite can still
        // parse it.
        if (adv.id == null) {
            adv.id = activeId;
        }
        // Opened from the favourites list with no flag from the server, the activity counts as a
        // favourite: activityName "active_like" and is_favorite null give "1", so the button reads
        // as favourited.
        if (adv.is_favorite == null && "active_like".equals(activityName)) {
            adv.is_favorite = "1";
        }
        if (adv.name != null) {
            initTitle(adv.name);
        }
        // Only URLs starting with "http", which includes "https", are loaded; anything else shows
        // the default banner.
        if (adv.image != null && adv.image.startsWith("http")) {
            ImageLoader.getInstance().displayImage(adv.image, image);
        } else {
            image.setImageResource(R.drawable.default_banner_650_250);
        }
        name.setText(adv.name);
        // With only one date the other side is blank, e.g. start "A" and no end gives "A ~ "; with
        // neither, the text is left as it was.
        if (adv.start_date != null || adv.end_date != null) {
            date.setText(emptyIfNull(adv.start_date) + " ~ " + emptyIfNull(adv.end_date));
        }
        description.setText(adv.description);
        if (adv.detail_description != null && adv.detail_description.length() > 0) {
            // A null base URL means relative links inside the HTML have nothing to resolve
            // against.
            detail.loadDataWithBaseURL(null, adv.detail_description, "text/html", "utf-8", null);
        } else if (adv.url != null && adv.url.startsWith("http")) {
            detail.loadUrl(adv.url);
        } else if (adv.url != null && adv.url.startsWith("www")) {
            detail.loadUrl("http://" + adv.url);
        }
        favorite.setEnabled(true);
        showFavorite();
    }

    private boolean isFavorite() {
        // Only the exact string "1" counts; null, "0" or any other value means not a favourite.
        return active != null && "1".equals(active.is_favorite);
    }

    private void showFavorite() {
        favorite.setText(isFavorite() ? R.string.active_detail_favorited : R.string.active_detail_favorite);
    }

    private void toggleFavorite() {
        if (active == null) {
            return;
        }
        // A signed-out user goes to login and no request is sent, so the flag is unchanged.
        if (BlinqApplication.getCurrentUser() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        int refId;
        try {
            // An id that is not a number makes the press do nothing, with no message.
            refId = Integer.parseInt(active.id);
        } catch (NumberFormatException e) {
            return;
        }
        // The direction is fixed before the request, so the callback sets the flag to what was
        // asked for.
        final boolean add = !isFavorite();
        HttpBase.HttpResponseHandler handler = new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The flag and the button change only on success; a failure keeps both and shows
                // the server's message.
                active.is_favorite = add ? "1" : "0";
                favoriteChanged = true;
                showFavorite();
            }

            @Override
            public void onException(ConnectionException exc) {
                Toast.makeText(ActiveDetailActivity.this, exc.getServerMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        if (add) {
            HttpService.addLikeProduct("activity", refId, handler);
        } else {
            HttpService.delLikeProduct("activity", refId, handler);
        }
    }

    @Override
    public void finish() {
        // Toggling twice still sets favoriteChanged, so the list gets a result with "type" equal
        // to the original flag.
        if (position != null && favoriteChanged) {
            Intent data = new Intent();
            data.putExtra("position", position);
            data.putExtra("type", isFavorite() ? "1" : "0");
            setResult(RESULT_FAVORITE, data);
        }
        super.finish();
    }

    private static String emptyIfNull(String s) {
        // Keeps the text "null" out of the date line.
        return s == null ? "" : s;
    }
}
