/*
 * Builds coupon requests: listing the customer's coupons with optional filters, fetching one
 * coupon, and activating a code, each passed to the inherited get or post helper.
 */
package cn.velvotor.connection;

import cn.velvotor.model.Coupon;
import cn.velvotor.model.VO.CouponVO;

import com.loopj.android.http.RequestParams;

public class CouponConnectionManager extends BlinqConnectionManager{
    
  /**
   * getCustomerCouponList
   * @param start
   * @param limit
   * @param handler
   */
  public static void getCustomerCouponList(int product_ids,float amount_limit, String status,int start,int limit,final GsonHttpResponseHandler<CouponVO> handler){
      // add param into request
      RequestParams rp = new RequestParams();
      // Only positive filter values are sent. A product id or amount of 0 or less leaves that
      // filter off, and the single id goes under the array-style key "product_ids[]".
      if (product_ids> 0)
          rp.add("product_ids[]", String.valueOf(product_ids));
      if (amount_limit>0)
      rp.add("amount_limit", String.valueOf(amount_limit));
      
      rp.add("start", String.valueOf(start));
      rp.add("limit", String.valueOf(limit));
      
      // A null status leaves status off, while start and limit are always sent.
      if (status != null){
          rp.add("status", status);
      }
     
      get("customer/coupons", rp, handler);
  }
  
  public static void getCouponDetail(int coupon_id,final GsonHttpResponseHandler<Coupon> handler){
      get("customer/coupon/"+coupon_id, null, handler);
  }
  
  
  public static void activeCoupon(String code,final HttpResponseHandler handler){
      RequestParams rp = new RequestParams();
      rp.add("code", code);
      post("coupon/activate", rp, handler);
  }
}
