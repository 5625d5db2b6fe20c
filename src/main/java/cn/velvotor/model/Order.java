/*
 * Order summary with id, products, price and point totals, status id, barcode id and used flag,
 * payment code and creation date.
 */
package cn.velvotor.model;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * 订单
 * </p>
 *
 */
public class Order extends BaseEntity {

	private static final long serialVersionUID = 696294850152133L;

	public Order() {

	}

	public Integer order_id;
	public int barcode_id;
	public List<Product> products;
	public float price_total;
	public Integer point_total;
	public Integer status_id;
	public boolean barcode_is_used;
	public String payment_code;
	public Date created;
}
