/*
 * Product list response: a count beside a list of Product entries. The count is an int, so it
 * reads 0 when never assigned.
 */
package cn.velvotor.model.VO;

import cn.velvotor.model.Product;

import java.util.List;

public class ProductsVO {

    /**
     * count : 1
     * products : [{"id":"c4a3b39d-b299-518c-1046-2cbf8e469814","item_name":"双十一支付后扣款","item_number":3,"item_description":"双十一支付后扣款","item_pay_method":3,"item_pay_state":1,"item_coupon":"","item_price":50,"item_image":"","item_quantity":-1}]
     */

    public int count;
    public List<Product> products;

}
