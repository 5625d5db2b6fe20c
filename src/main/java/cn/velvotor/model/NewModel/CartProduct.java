/*
 * Plain data holder for one product line, with price, points and quantity kept as text; it has no
 * ORMLite annotations of its own.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

public class CartProduct extends BaseEntity {

    public String product_id;
    public String flash_shop_id;
    public String name;
    public String image;
    public String price;
    public String points;
    public String model;
    public String city_store_id;
    public String total_point;
    public String quantity;
    public String shipping;

    public String status;
}
