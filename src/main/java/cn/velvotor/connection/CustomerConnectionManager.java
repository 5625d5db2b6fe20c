/*
 * Customer account requests: reading the current customer, the profile check, updating the
 * profile, point history, share rewards and store preference. Each method turns its arguments into
 * request parameters and passes them with a path to the inherited get or post helper, which
 * reports back to the handler.
 */
package cn.velvotor.connection;

import cn.velvotor.model.Customer;
import cn.velvotor.model.VO.PointHistoryVO;
import cn.velvotor.model.VO.PreferenceVO;
import cn.velvotor.utils.StrUtils;

import com.loopj.android.http.RequestParams;

public class CustomerConnectionManager extends BlinqConnectionManager {

	public static void getCurrentCustomer(final HttpResponseHandler handler) {
		BlinqConnectionManager.get("customer", null, handler);
	}

    public static void checkCustomerProfile(final HttpResponseHandler handler) {
        BlinqConnectionManager.get("customer/profile/check", null, handler);
    }

    public static void updateCustomer(Customer customer, final HttpResponseHandler handler) {
        // add param into request
        RequestParams rp = new RequestParams();
        // The first name is left out when it is null or empty.
        if (customer.firstname != null && !StrUtils.isEmpty(customer.firstname))
        	rp.put("firstname", customer.firstname);
        
        // An avatar is sent only when it is non-empty and does not begin with "http". Values
        // starting with http or https are therefore never sent back.
        if (customer.avatar != null && !"".equals(customer.avatar) && !customer.avatar.startsWith("http"))
        	rp.put("avatar", customer.avatar);
        
        // These fields are put without any check, unlike first name, avatar, gender and location.
        rp.put("fax", customer.fax);
        rp.put("birthday", customer.birthday);
        
        if (!StrUtils.isEmpty(customer.gender))
        	rp.put("gender", customer.gender);
        
        rp.put("industry", customer.industry);
        rp.put("company", customer.company);
        rp.put("email", customer.email);
        rp.put("interest", customer.interest);
        rp.put("is_agree_msg_terms", customer.is_agree_msg_terms);
        
        // A location is sent only as its numeric id, and only when one is set and its id is not 0.
        if (customer.location != null && customer.location.location_id != 0)
        	rp.put("location", String.valueOf(customer.location.location_id));
        post("customer", rp, handler);
    }

    public static void getPointHistories(int offset, int limit,int type,
            final GsonHttpResponseHandler<PointHistoryVO> handler) {
        RequestParams rp = new RequestParams();
        rp.put("offset", String.valueOf(offset));
        rp.put("limit", String.valueOf(limit));
        // type is optional: 0 or a negative value leaves it off, while offset and limit are always
        // sent.
        if (type>0)
        	rp.put("type", String.valueOf(type));
        get("customer/point/history", rp, handler);
    }

	public static void getShareReward(int content_id, String content_type,
			HttpResponseHandler handler) {
		RequestParams rp = new RequestParams();
		rp.put("content_id", String.valueOf(content_id));
		rp.put("content_type", content_type);
		post("share/reward", rp, handler);	
	}

	public static void getCustomerPreference(final GsonHttpResponseHandler<PreferenceVO> handler){
	    get("customer/preference", null, handler);
	}
	
	public static void updateCustomerPreference(int store_id, final HttpResponseHandler handler){
	    RequestParams rp = new RequestParams();
	    rp.put("store_id",String.valueOf(store_id));
	    post("customer/update/preference", rp, handler);
	}
}
