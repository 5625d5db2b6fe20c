/*
 * Fills the city home screen from separate server requests started in onCreateView: carousel ads,
 * the four entry menus, the featured product ad with its detail, and a few blogs. Each callback
 * writes shared fields (mMenuOpen, mMenuCodes, mProduct, mProductFlashId) and then redraws its own
 * views, skipping the view work when the views are already gone. The click handlers read those
 * same fields, so they act on whatever has loaded so far. Scrolling drives the activity's title
 * bar and the back-to-top button through onScrollChanged.
 */
package cn.velvotor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.velvotor.BlinqApplication;
import cn.velvotor.R;
import cn.velvotor.activity.LoginActivity;
import cn.velvotor.activity.StoreActivity;
import cn.velvotor.activity.bbs.TimeLineActivity;
import cn.velvotor.activity.cms.BlogDetailActivity;
import cn.velvotor.activity.cms.CMSActivity;
import cn.velvotor.activity.ShopActivity;
import cn.velvotor.activity.marketing.ShopDetailActivity2;
import cn.velvotor.activity.purchase.CommitOrderActivity;
import cn.velvotor.activity.service.AppDownloadActivity;
import cn.velvotor.connection.BlogConnectionManager;
import cn.velvotor.connection.GsonHttpResponseHandler;
import cn.velvotor.connection.NewApi.HttpService;
import cn.velvotor.connection.NewApi.ProductService;
import cn.velvotor.connection.http.ConnectionException;
import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.connection.http.HttpResponse;
import cn.velvotor.model.Blog;
import cn.velvotor.model.NewModel.Adv;
import cn.velvotor.model.NewModel.CartProduct;
import cn.velvotor.model.NewModel.Ismenu;
import cn.velvotor.model.NewModel.ProductDetail;
import cn.velvotor.model.VO.BlogVO;
import cn.velvotor.utils.StrUtils;
import cn.velvotor.view.BrandViewPager;
import cn.velvotor.view.ObservableScrollView;
import cn.velvotor.view.ScrollViewListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home page of the city: the ad carousel, four entries (market, community, stores,
 * downloads), one featured product that can be bought at once, and the latest blogs. Scrolling
 * past the carousel brings up the activity's title bar and a back-to-top button.
 */
public class CMSFragment extends Fragment implements ScrollViewListener {

    /**
     * Ad position codes sent to getAdvertisingList: one for the carousel, one for the featured
     * product.
     */
    private static final String BANNER_POSITION = "ADP00000001";
    private static final String PRODUCT_POSITION = "ADP00000002";
    /**
     * Preference key prefix; the entry index is appended, and the value is the menu code the user
     * last opened for that entry.
     */
    private static final String KEY_MENU_SEEN = "KEY_CMS_MENU_SEEN_";
    /**
     * Both the blog request size and the number of rows drawn.
     */
    private static final int BLOG_COUNT = 3;

    /**
     * The red dots and the tv_hide_ overlays are matched to entries by index 0 to 3 in showMenus.
     */
    ImageView ll_1_red;
    ImageView ll_2_red;
    ImageView ll_3_red;
    ImageView ll_4_red;
    LinearLayout ll_1;
    LinearLayout ll_2;
    LinearLayout ll_3;
    LinearLayout ll_4;
    LinearLayout detail_point_layout;
    TextView detail_score;
    TextView detail_price_unit;
    TextView detail_plus;
    TextView detail_price;
    TextView tv_hide_1;
    TextView tv_hide_2;
    TextView tv_hide_3;
    TextView tv_hide_4;
    ImageView iv_product;
    TextView tv_name;
    TextView tv_go_top;
    ObservableScrollView osv;
    LinearLayout ll_blog;
    TextView br_nuy;
    RelativeLayout rl_buy;
    TextView mCmsGoStore;
    BrandViewPager mPictureViewPager;

    /** Whether each entry may be opened, and the menu code it shows, from the server's menu. */
    private boolean[] mMenuOpen = {true, true, true, true};
    /**
     * Stays null until the menu request succeeds; showMenus treats a null code as already seen, so
     * no red dot shows before then.
     */
    private String[] mMenuCodes = new String[4];

    /**
     * Null until a product detail loads or after any failure; openProduct, goPay and
     * goAssemblageOrMarket all check it.
     */
    private ProductDetail mProduct;
    /** The flash-sale id of the featured product (the ad's object). */
    private String mProductFlashId;
    /**
     * Always two decimals, e.g. 12.5 is shown as 12.50.
     */
    private DecimalFormat mDf = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cms, container, false);
        ButterKnife.inject(this, view);
        mPictureViewPager.setType(BrandViewPager.ViewPagerType.CMS);
        osv.setScrollViewListener(this);
        tv_go_top.setVisibility(View.GONE);
        tv_go_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                osv.smoothScrollTo(0, 0);
            }
        });
        mCmsGoStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StoreActivity.class));
            }
        });
        iv_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProduct();
            }
        });
        // Hidden until showProduct gets a product, so no empty buy card shows while loading.
        rl_buy.setVisibility(View.GONE);
        initADData();
        initAlls();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Example: with a 300px carousel, y = 301 makes the title show and y = 300 hides it.
        boolean pastBanner = y > mPictureViewPager.getHeight();
        if (getActivity() instanceof CMSActivity) {
            ((CMSActivity) getActivity()).showTitle(pastBanner);
        }
        // The button appears only after scrolling more than one scroll-view height, e.g. y = 1200
        // with a 1000px-high view.
        tv_go_top.setVisibility(y > scrollView.getHeight() ? View.VISIBLE : View.GONE);
    }

    /**
     * The carousel of the current city.
     */
    public void initADData() {
        HttpService.getAdvertisingList(String.valueOf(BlinqApplication.store_id), BANNER_POSITION,
                new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The response can arrive after onDestroyView and ButterKnife.reset, so
                        // the view may no longer be there.
                        if (mPictureViewPager != null) {
                            mPictureViewPager.setData(parseAdvs(response));
                        }
                    }

                    @Override
                    public void onException(ConnectionException exception) {
                        if (mPictureViewPager != null) {
                            // A failed request clears the carousel with an empty list instead of
                            // leaving it unset.
                            mPictureViewPager.setData(new ArrayList<Adv>());
                        }
                    }
                });
    }

    /**
     * Everything below the carousel: the entries, the featured product and the blogs.
     */
    public void initAlls() {
        loadMenus();
        loadProduct();
        loadBlogs();
    }

    /**
     * Callers never get null: a null response, a missing "body" array or a null Gson result all
     * give an empty list.
     */
    private static List<Adv> parseAdvs(JSONObject response) {
        JSONArray body = response == null ? null : response.optJSONArray("body");
        List<Adv> list = null;
        if (body != null) {
            list = new Gson().fromJson(body.toString(), new TypeToken<List<Adv>>() {
            }.getType());
        }
        return list == null ? new ArrayList<Adv>() : list;
    }

    /**
     * Each menu entry is named "label;status"; a status other than "1" closes the entry, and an
     * entry whose code the user has not opened yet gets a red dot.
     */
    private void loadMenus() {
        HttpService.isMenuClickable(new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray body = response.optJSONArray("body");
                List<Ismenu> menus = null;
                if (body != null) {
                    menus = new Gson().fromJson(body.toString(), new TypeToken<List<Ismenu>>() {
                    }.getType());
                }
                // Stops when there is no menu data or when the views are gone because the
                // fragment's view was destroyed.
                if (menus == null || ll_1 == null) {
                    return;
                }
                // Only the first four menus count; with fewer, the remaining entries keep their
                // earlier state (open, with no code, at first).
                for (int i = 0; i < 4 && i < menus.size(); i++) {
                    String[] parts = menus.get(i).name == null ? new String[0] : menus.get(i).name.split(";");
                    // Examples: "Market;0" is split into two parts and closes the entry, while
                    // "Market;1", "Market" and a null name all leave it open.
                    mMenuOpen[i] = parts.length < 2 || "1".equals(parts[1].trim());
                    mMenuCodes[i] = menus.get(i).code;
                }
                showMenus();
            }

            @Override
            public void onException(ConnectionException exception) {
                // On failure the current state is shown; before any success that means all entries
                // are open and have no dots.
                if (ll_1 != null) {
                    showMenus();
                }
            }
        });
    }

    private void showMenus() {
        TextView[] hides = {tv_hide_1, tv_hide_2, tv_hide_3, tv_hide_4};
        ImageView[] reds = {ll_1_red, ll_2_red, ll_3_red, ll_4_red};
        for (int i = 0; i < 4; i++) {
            hides[i].setVisibility(mMenuOpen[i] ? View.GONE : View.VISIBLE);
            // An entry counts as seen when its code matches the stored one. Example: the server
            // now sends "M2" while "M1" is stored, so the dot shows until the entry is opened and
            // "M2" is saved.
            boolean seen = mMenuCodes[i] == null
                    || mMenuCodes[i].equals(BlinqApplication.getString(KEY_MENU_SEEN + i));
            reds[i].setVisibility(mMenuOpen[i] && !seen ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Whether entry index may be opened; opening it clears its red dot.
     */
    private boolean openMenu(int index) {
        // A closed entry only shows a toast, and its stored code is left unchanged.
        if (!mMenuOpen[index]) {
            Toast.makeText(getActivity(), R.string.cms_menu_closed, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Stores the current code before redrawing, so the dot disappears at once.
        if (mMenuCodes[index] != null) {
            BlinqApplication.save(KEY_MENU_SEEN + index, mMenuCodes[index]);
        }
        if (ll_1 != null) {
            showMenus();
        }
        return true;
    }

    /**
     * The featured product is the first product ad of the city.
     */
    private void loadProduct() {
        HttpService.getAdvertisingList(String.valueOf(BlinqApplication.store_id), PRODUCT_POSITION,
                new HttpBase.HttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Takes the first ad with ref_type "1" and an object; its ref_object is
                        // used as the flash-sale id. If no ad matches, the card is hidden.
                        for (Adv adv : parseAdvs(response)) {
                            if ("1".equals(adv.ref_type) && adv.ref_object != null) {
                                loadProductDetail(adv.ref_object);
                                return;
                            }
                        }
                        showProduct(null);
                    }

                    @Override
                    public void onException(ConnectionException exception) {
                        showProduct(null);
                    }
                });
    }

    private void loadProductDetail(final String flashId) {
        long id;
        try {
            // A non-numeric id such as "abc" hides the card without any request.
            id = Long.parseLong(flashId);
        } catch (NumberFormatException e) {
            showProduct(null);
            return;
        }
        ProductService.getProductInfo(id, BlinqApplication.store_id, new HttpBase.HttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject body = response.optJSONObject("body");
                // The flash id is stored only when the detail request succeeds, next to the
                // product it belongs to.
                mProductFlashId = flashId;
                showProduct(body == null ? null : new Gson().fromJson(body.toString(), ProductDetail.class));
            }

            @Override
            public void onException(ConnectionException exception) {
                showProduct(null);
            }
        });
    }

    private void showProduct(ProductDetail product) {
        // Stored before the view check, so the click handlers see the new product even when the
        // views are gone.
        mProduct = product;
        if (rl_buy == null) {
            return;
        }
        if (product == null) {
            rl_buy.setVisibility(View.GONE);
            return;
        }
        rl_buy.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(product.image, iv_product);
        tv_name.setText(product.name == null ? "" : StrUtils.convertHtmlToText(Html.fromHtml(product.name).toString()));
        // A special price above zero wins. Example: specialprice "0" and price "12.5" give 12.5,
        // shown as 12.50.
        float price = number(product.specialprice);
        if (price <= 0) {
            price = number(product.price);
        }
        // Fractional points are cut off, e.g. "30.9" shows as 30.
        int points = (int) number(product.points);
        if (price > 0) {
            detail_price_unit.setVisibility(View.VISIBLE);
            detail_price.setVisibility(View.VISIBLE);
            // Going through String.valueOf keeps the float's short decimal form, so 12.5f formats
            // as 12.50 and not as a long binary expansion.
            detail_price.setText(mDf.format(new BigDecimal(String.valueOf(price))));
        } else {
            detail_price_unit.setVisibility(View.GONE);
            detail_price.setVisibility(View.GONE);
        }
        if (points > 0) {
            detail_point_layout.setVisibility(View.VISIBLE);
            detail_score.setText(String.valueOf(points));
        } else {
            detail_point_layout.setVisibility(View.GONE);
        }
        // The plus sign joins price and points only when both are shown.
        detail_plus.setVisibility(price > 0 && points > 0 ? View.VISIBLE : View.GONE);
        // A null quantity means the product is available; "0", a negative number or text that
        // can't be parsed (read as 0) disables the button.
        boolean soldOut = product.quantity_available != null && number(product.quantity_available) <= 0;
        br_nuy.setEnabled(!soldOut);
        br_nuy.setText(soldOut ? R.string.cms_sold_out : R.string.cms_buy_now);
    }

    /**
     * Leading and trailing spaces are ignored; null or unparsable text gives 0, which the callers
     * treat as "no value".
     */
    private static float number(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void loadBlogs() {
        BlogConnectionManager.getBlogs(0, BLOG_COUNT, new GsonHttpResponseHandler<BlogVO>(BlogVO.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, HttpResponse<BlogVO> response) {
                // Calls the base handler's own onSuccess first, before the view checks.
                super.onSuccess(statusCode, headers, response);
                // Nothing is drawn when the views are gone or any level of the response is
                // missing.
                if (ll_blog == null || response == null || response.body == null || response.body.blogs == null) {
                    return;
                }
                showBlogs(response.body.blogs);
            }
        });
    }

    private void showBlogs(List<Blog> blogs) {
        // Clears the earlier rows so that a reload replaces the list instead of adding to it.
        ll_blog.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Draws at most BLOG_COUNT rows even if the server sends more.
        for (int i = 0; i < blogs.size() && i < BLOG_COUNT; i++) {
            final Blog blog = blogs.get(i);
            View item = inflater.inflate(R.layout.cms_blog_item, ll_blog, false);
            ImageView image = (ImageView) item.findViewById(R.id.cms_blog_image);
            TextView title = (TextView) item.findViewById(R.id.cms_blog_title);
            // Uses the thumbnail when there is one and otherwise the full image.
            String url = TextUtils.isEmpty(blog.thumb) ? blog.image : blog.thumb;
            ImageLoader.getInstance().displayImage(url, image);
            title.setText(blog.title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BlogDetailActivity.class);
                    intent.putExtra(BlogDetailActivity.KEY_BLOG_ID, blog.blog_id);
                    intent.putExtra(BlogDetailActivity.KEY_BLOG, blog);
                    startActivity(intent);
                }
            });
            ll_blog.addView(item);
        }
    }

    private boolean signedIn() {
        if (BlinqApplication.getCurrentUser() == null) {
            // Sends the user to log in and returns false; the action the user asked for is not
            // resumed afterwards.
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return false;
        }
        return true;
    }

    private void openProduct() {
        // Does nothing until a product has loaded.
        if (mProduct == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ShopDetailActivity2.class);
        intent.putExtra("KEY_PRODUCT_ID", mProduct.product_id);
        intent.putExtra("flash_shop_id", mProductFlashId);
        startActivity(intent);
    }

    /** The market (集市). */
    void goAssemblage() {
        if (openMenu(0)) {
            // Sets the shared field_id before the screen starts; "1" is the whole market, and
            // goAssemblageOrMarket uses it the same way.
            BlinqApplication.field_id = "1";
            startActivity(new Intent(getActivity(), ShopActivity.class));
        }
    }

    void goBBs() {
        if (openMenu(1)) {
            startActivity(new Intent(getActivity(), TimeLineActivity.class));
        }
    }

    void goStore() {
        if (openMenu(2)) {
            startActivity(new Intent(getActivity(), StoreActivity.class));
        }
    }

    /** Downloads are recorded against the user's card, so they need an account. */
    void goDownLoad() {
        // openMenu runs first, so the red dot is cleared even when the user still has to log in.
        if (openMenu(3) && signedIn()) {
            startActivity(new Intent(getActivity(), AppDownloadActivity.class));
        }
    }

    /**
     * Buys one of the featured product straight away.
     */
    void goPay() {
        // Needs a loaded product and a signed-in user.
        if (mProduct == null || !signedIn()) {
            return;
        }
        ArrayList<CartProduct> list = new ArrayList<CartProduct>();
        CartProduct item = new CartProduct();
        item.quantity = "1";
        item.product_id = mProduct.product_id;
        item.name = mProduct.name;
        item.image = mProduct.image;
        // Uses the same price rule as showProduct but keeps the server's text, not the parsed
        // float.
        item.price = number(mProduct.specialprice) > 0 ? mProduct.specialprice : mProduct.price;
        item.points = mProduct.points;
        // Attaches the flash id so the order is tied to the featured ad.
        item.flash_shop_id = mProductFlashId;
        item.shipping = mProduct.shipping;
        item.city_store_id = mProduct.city_store_id;
        list.add(item);
        Intent intent = new Intent(getActivity(), CommitOrderActivity.class);
        intent.putExtra("KEY_PRODUCT", list);
        startActivity(intent);
    }

    /**
     * The market of the featured product's field (集市) when it has one, else the whole market.
     */
    void goAssemblageOrMarket() {
        // Unlike goAssemblage, this skips openMenu, so it opens even when the market entry is
        // closed.
        BlinqApplication.field_id = mProduct != null && !TextUtils.isEmpty(mProduct.field_id)
                ? mProduct.field_id : "1";
        startActivity(new Intent(getActivity(), ShopActivity.class));
    }
}
