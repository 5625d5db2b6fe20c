/*
 * Pairs an order status id with a num value, both strings.
 */
package cn.velvotor.model;

public class OrderInfo extends BaseEntity{

	public String order_status_id;
	public String num;
	
}
