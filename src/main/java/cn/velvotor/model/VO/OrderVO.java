package cn.velvotor.model.VO;

import cn.velvotor.model.Order;

import java.util.List;

public class OrderVO {

    /**
     * id : 502511ee-e7dc-caeb-4cdb-10a9af1519b3
     * item_name : Obct.store0护肤品
     * item_number : 1
     * item_description : Amazing performance, you will be amazed.
     * item_pay_method : 1
     * item_pay_state : 1
     * item_points : 1
     * item_coupon : RRR
     * item_quantity : 1
     * item_price : 1
     * item_image :
     * pay_state : 1
     * active : true
     */

    public Integer count;
    public List<Order> orders;
}
