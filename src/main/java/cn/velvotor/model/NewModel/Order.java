/*
 * Data holder for an order summary whose product lines sit in order_Product; toString prints every
 * field in one line.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

import java.util.List;

public class Order extends BaseEntity {
    public String order_id;
    public String date_added;
    public String order_status_id;
    public String order_status_name;
    public List<OrderProduct> order_Product;
    public String order_total_price;
    public String order_total_points;
    public String order_return_status;
    public String store_id;
    public String carriage;
    public String order_code;

    /**
     * Builds the text by string concatenation, so a null field prints as null. The list is printed
     * through List.toString, which calls OrderProduct.toString on each line, giving for example
     * Order{order_id='7', ..., order_Product=[OrderProduct{product_id='3', ...}], ...}. If
     * order_Product is null the output shows order_Product=null.
     */
    @Override
    public String toString() {
        return "Order{" +
                "order_id='" + order_id + '\'' +
                ", date_added='" + date_added + '\'' +
                ", order_status_id='" + order_status_id + '\'' +
                ", order_status_name='" + order_status_name + '\'' +
                ", order_Product=" + order_Product +
                ", order_total_price='" + order_total_price + '\'' +
                ", order_total_points='" + order_total_points + '\'' +
                ", order_return_status='" + order_return_status + '\'' +
                ", store_id='" + store_id + '\'' +
                ", carriage='" + carriage + '\'' +
                ", order_code='" + order_code + '\'' +
                '}';
    }
}
