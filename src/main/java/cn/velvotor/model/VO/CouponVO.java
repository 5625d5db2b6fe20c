package cn.velvotor.model.VO;

import cn.velvotor.model.Coupon;

import java.util.ArrayList;

public class CouponVO {
    /**
     * count : 1
     */

        public int count;
        /**
         * store_name :
         * store_address :
         * coupon_name : 优惠券
         * coupon_range : 所有饮料
         * coupon_id : 0a698a8cab072cab
         * offer_begins_date : 0
         * offer_ends_date : 0
         * image_url :
         */


        public ArrayList<Coupon> offer_coupons;
}
