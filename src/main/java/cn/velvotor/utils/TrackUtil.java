/*
 * Forwards analytics calls to AeAgent: each static method passes the application context from
 * BlinqApplication.getContext() and then its own arguments unchanged. Plain events, key-value
 * events, page begin/end pairs and timed event begin/end pairs go straight through. trackUser and
 * the six-string trackEvent reshape their input first.
 */
package cn.velvotor.utils;

import cn.velvotor.BlinqApplication;
import cn.velvotor.model.Customer;

import com.briralix.analytics.AeAgent;
import com.briralix.analytics.CurrencyType;
import com.briralix.analytics.PaymentType;

import java.util.HashMap;

/**
 * Wrapper for AE statistic
 */
public class TrackUtil {

    public static void trackEvent(String pageName, String eventLabel, String key, String value) {
        AeAgent.onEvent(BlinqApplication.getContext(), pageName, eventLabel, key, value);
    }

    public static void trackEvent(String pageName, String eventLabel) {
        AeAgent.onEvent(BlinqApplication.getContext(), pageName, eventLabel);
    }

    public static void trackEvent(String pageName, String eventLabel, HashMap<String, Object> datas) {
        AeAgent.onKVEvent(BlinqApplication.getContext(), pageName, eventLabel, datas);
    }

    /**
     * Builds a new two-entry map and sends it as a key-value event; if key1 equals key2, put
     * replaces the first value, so only value2 is sent.
     */
    public static void trackEvent(String pageName, String eventLabel, String key1, String value1, String key2,
            String value2) {
        HashMap<String, Object> kvMap = new HashMap<String, Object>();
        kvMap.put(key1, value1);
        kvMap.put(key2, value2);
        AeAgent.onKVEvent(BlinqApplication.getContext(), pageName, eventLabel, kvMap);
    }

    public static void trackPageStart(String pageName) {
        AeAgent.trackPageBegin(BlinqApplication.getContext(), pageName);
    }

    public static void trackPageEnd(String pageName) {
        AeAgent.trackPageEnd(BlinqApplication.getContext(), pageName);
    }

    /**
     * Each trackEventStart overload pairs with the trackEventEnd that takes the same arguments, as
     * trackPageStart does with trackPageEnd for the same pageName.
     */
    public static void trackEventStart(String pageName, String eventLabel) {
        AeAgent.onEventBegin(BlinqApplication.getContext(), pageName, eventLabel);
    }

    public static void trackEventEnd(String pageName, String eventLabel) {
        AeAgent.onEventEnd(BlinqApplication.getContext(), pageName, eventLabel);
    }

    public static void trackEventStart(String pageName, String eventLabel, String key, String value) {
        AeAgent.onEventBegin(BlinqApplication.getContext(), pageName, eventLabel, key, value);
    }

    public static void trackEventEnd(String pageName, String eventLabel, String key, String value) {
        AeAgent.onEventEnd(BlinqApplication.getContext(), pageName, eventLabel, key, value);
    }

    public static void trackUser(Customer customer) {

        // A null customer sends nothing, so neither the user id nor the user info is set.
        if (customer == null) {
            return ;
        }

        // A null crm_customer_id becomes an empty user id; otherwise the id's string form is sent,
        // e.g. 1024 becomes "1024".
        AeAgent.setUserId(BlinqApplication.getContext(),
                customer.crm_customer_id == null ? "" : String.valueOf(customer.crm_customer_id));
        AeAgent.setUserInfo(BlinqApplication.getContext(), customer.getUserInfoForAE());
    }
    
    public static void onChargeRequest(String id,String cash_unit,int money,PaymentType type){
    	// Always reports the currency as CNY and passes 0 as the sixth argument; id, cash_unit,
    	// money and type pass through.
    	AeAgent.onChargeRequest(BlinqApplication.getContext(), id, cash_unit, money, CurrencyType.CNY, 0, type);
    }

}
