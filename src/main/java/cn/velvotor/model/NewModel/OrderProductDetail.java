/*
 * Data holder for one product line of an OrderDetail. Besides name, price, points and quantity it
 * carries the order ids, tax, reward and per-line price and points totals, all as text.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

public class OrderProductDetail extends BaseEntity {
    public String order_product_id;
    public String order_id;
    public String product_id;
    public String name;
    public String model;
    public String quantity;
    public String price;
    public String points;
    public String tax;
    public String reward;
    public String image;
    public String price_total;
    public String points_total;
    public String shipping;
    public String flash_shop_id;
}
