/*
 * Full order view with totals, shipping, payments, products, redeem store, comment and status
 * history; order_id and status_id are strings here, unlike Order.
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
public class OrderDetail {

	public Totals totals;
	public ShippedInfor shipping_info;
	public List<Payment> payment;
	public List<Product> products;
	public Date created;
	public String order_id;
	public float price_total;
	public int point_total;
	public String status;
	public String status_id;
	public RedeemStore redeem_store;
	public List<OrderStatus> history;

	public String comment;

}
