/*
 * Builds signed POST requests for the product endpoints. Each method reads one timestamp and
 * collects its parameters twice: once as a name-value list that is passed to SignUtil.getSig, and
 * once as RequestParams to send. It then adds the resulting sig and the timestamp, and hands the
 * params to the inherited post with a relative path and the caller's handler. The
 * searchProductList overloads differ only in the filters they add, while getProductInfo asks for
 * one product by activeId and storeId. The methods return nothing, and the caller's handler
 * receives the outcome.
 */
package cn.velvotor.connection.NewApi;

import android.text.TextUtils;

import cn.velvotor.connection.http.HttpBase;
import cn.velvotor.utils.TimeUtil;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductService extends HttpBase {

	/**
	 * Base search that signs and sends app_key, limit, offset, store_id and ts. limit and offset
	 * are passed through as strings, so the caller formats them.
	 */
	public static void searchProductList(String offset, String limit, int storeId,
			HttpResponseHandler handler)
	{
		// Read once so that the ts that is signed and the ts that is sent are the same value,
		// since a second read could differ from the signed one.
		long t = TimeUtil.getTimeStump();
		// The signing list holds every sent parameter except sig, with keys added in ascending
		// alphabetical order (app_key, limit, offset, store_id, ts).
		List<NameValuePair> prs = new ArrayList<NameValuePair>();
		prs.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		prs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		prs.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		prs.add(new BasicNameValuePair("store_id", String.valueOf(storeId) ));
		prs.add(new BasicNameValuePair("ts", String.valueOf(t) ));
		RequestParams rp = new RequestParams();
		rp.put("app_key", "YOUR_APP_KEY");
		rp.put("limit", limit);
		rp.put("offset", offset);
		rp.put("store_id", storeId );
		try {
			// On UnsupportedEncodingException the sig becomes a single space and the request is
			// still posted.
			rp.put("sig",SignUtil.getSig(prs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			rp.put("sig", " ");
		}
		rp.put("ts", t);
		post("Product/searchProductList",rp, handler);
	}


	/**
	 * Same as the base search, with fieldId added to both the signed list and the sent params.
	 */
	public static void searchProductList(String fieldId, String offset, String limit, int storeId,

			HttpResponseHandler handler) {
		long t = TimeUtil.getTimeStump();
		List<NameValuePair> prs = new ArrayList<NameValuePair>();
		prs.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		prs.add(new BasicNameValuePair("fieldId", String.valueOf(fieldId)));
		prs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		prs.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		prs.add(new BasicNameValuePair("store_id", String.valueOf(storeId)));
		prs.add(new BasicNameValuePair("ts", String.valueOf(t)));
		RequestParams rp = new RequestParams();
		rp.put("app_key", "YOUR_APP_KEY");
		rp.put("fieldId", fieldId);
		rp.put("limit", limit);
		rp.put("offset", offset);
		rp.put("store_id", storeId );
		try {
			rp.put("sig",SignUtil.getSig(prs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			rp.put("sig", " ");
		}
		rp.put("ts", t);
		post("Product/searchProductList",rp, handler);
	}

	/**
	 * Adds type_id under the key categoryId. In the signing list it goes right after app_key, so
	 * the keys stay alphabetical.
	 */
	public static void searchProductList(String fieldId, String offset, String limit, int storeId,String type_id,
			HttpResponseHandler handler) {
		long t = TimeUtil.getTimeStump();
		List<NameValuePair> prs = new ArrayList<NameValuePair>();
		prs.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		prs.add(new BasicNameValuePair("categoryId", type_id));
		prs.add(new BasicNameValuePair("fieldId", String.valueOf(fieldId)));
		prs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
		prs.add(new BasicNameValuePair("offset", String.valueOf(offset)));
		prs.add(new BasicNameValuePair("store_id", String.valueOf(storeId)));
		prs.add(new BasicNameValuePair("ts", String.valueOf(t)));
		RequestParams rp = new RequestParams();
		rp.put("app_key", "YOUR_APP_KEY");
		rp.put("fieldId", fieldId);
		rp.put("limit", limit);
		rp.put("offset", offset);
		rp.put("store_id", storeId );
		rp.put("categoryId", type_id);
		try {
			rp.put("sig",SignUtil.getSig(prs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			rp.put("sig", " ");
		}
		rp.put("ts", t);
		post("Product/searchProductList",rp, handler);
	}




	//搜索商品, 价格与积分范围为空时不传
public static void searchProductList(String fieldId, String searchText, String priceFrom, String priceTo, String pointFrom,String pointTo,String offset, String limit,
		int storeId,String type_id,
		HttpResponseHandler handler) {
	// Full search, where name carries searchText and categoryId carries type_id. Each range bound
	// is included only when TextUtils.isEmpty is false, meaning it is neither null nor empty.
	// Example: priceFrom "10", priceTo "" and both points bounds null sends only priceFrom=10
	// among the bounds, and only that bound is signed.
	long t = TimeUtil.getTimeStump();
	List<NameValuePair> prs = new ArrayList<NameValuePair>();
	prs.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
	prs.add(new BasicNameValuePair("categoryId", type_id));
	prs.add(new BasicNameValuePair("fieldId", String.valueOf(fieldId)));
	prs.add(new BasicNameValuePair("limit", String.valueOf(limit)));
	prs.add(new BasicNameValuePair("name", searchText));
	prs.add(new BasicNameValuePair("offset", String.valueOf(offset)));
	// The same four checks are repeated for rp below, so the signed set and the sent set hold the
	// same optional keys; change both together.
	if (!TextUtils.isEmpty(pointFrom))
		prs.add(new BasicNameValuePair("pointsFrom", String.valueOf(pointFrom)));
	if (!TextUtils.isEmpty(pointTo))
		prs.add(new BasicNameValuePair("pointsTo", String.valueOf(pointTo)));
	if (!TextUtils.isEmpty(priceFrom))
		prs.add(new BasicNameValuePair("priceFrom", String.valueOf(priceFrom)));
	if (!TextUtils.isEmpty(priceTo))
		prs.add(new BasicNameValuePair("priceTo", String.valueOf(priceTo)));
	prs.add(new BasicNameValuePair("store_id", String.valueOf(storeId)));
	prs.add(new BasicNameValuePair("ts", String.valueOf(t)));
	RequestParams rp = new RequestParams();
	rp.put("app_key", "YOUR_APP_KEY");
	rp.put("fieldId", fieldId);
	rp.put("limit", limit);
	rp.put("name", searchText);
	rp.put("offset", offset);
	if (!TextUtils.isEmpty(pointFrom) )
		rp.put("pointsFrom", String.valueOf(pointFrom));
	if (!TextUtils.isEmpty(pointTo))
		rp.put("pointsTo", String.valueOf(pointTo));
	if (!TextUtils.isEmpty(priceFrom))
		rp.put("priceFrom", String.valueOf(priceFrom));
	if (!TextUtils.isEmpty(priceTo))
		rp.put("priceTo", String.valueOf(priceTo));
	rp.put("store_id", storeId );
	rp.put("categoryId", type_id);
	try {
		rp.put("sig",SignUtil.getSig(prs));
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		rp.put("sig", " ");
	}
	rp.put("ts", t);
	post("Product/searchProductList",rp, handler);
}




	/**
	 * Fetches one product by signing and sending activeId, storeId and ts to
	 * Product/getProductInfo. The key here is storeId, unlike store_id in the search calls. Both
	 * ids are longs, so String.valueOf gives their decimal form for signing.
	 */
	public static void getProductInfo(long activeId,long storeId,
									  HttpResponseHandler handler) {
		long t = TimeUtil.getTimeStump();
		List<NameValuePair> prs = new ArrayList<NameValuePair>();
		prs.add(new BasicNameValuePair("activeId", String.valueOf(activeId)));
		prs.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		prs.add(new BasicNameValuePair("storeId", String.valueOf(storeId)));
		prs.add(new BasicNameValuePair("ts", String.valueOf(t)));
		RequestParams rp = new RequestParams();
		rp.put("app_key", "YOUR_APP_KEY");
		rp.put("activeId",activeId);
		rp.put("storeId",storeId);
		try {
			rp.put("sig", SignUtil.getSig(prs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			rp.put("sig", " ");
		}
		rp.put("ts", t);
		post("Product/getProductInfo", rp, handler);
	}
}
