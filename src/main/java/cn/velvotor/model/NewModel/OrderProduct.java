/*
 * Data holder for one product line inside an Order, with a toString that Order's own toString
 * uses.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

public class OrderProduct extends BaseEntity {
    public String flash_shop_id;
    public String product_id;
    public String image;
    public String name;
    public String model;
    public String price;
    public String points;
    public String quantity;
    public String city_store_id;
    public String shipping;

    /**
     * Wraps each field in quotes and concatenates them, so a null field prints as 'null', for
     * example price='null'. Order.toString reaches this method through List.toString when it
     * prints its order_Product list.
     */
    @Override
    public String toString() {
        return "OrderProduct{" +
                "flash_shop_id='" + flash_shop_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", price='" + price + '\'' +
                ", points='" + points + '\'' +
                ", quantity='" + quantity + '\'' +
                ", city_store_id='" + city_store_id + '\'' +
                ", shipping='" + shipping + '\'' +
                '}';
    }
}
