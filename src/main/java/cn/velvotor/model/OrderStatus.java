/*
 * One order status change with its time, comment and status.
 */
package cn.velvotor.model;

import java.util.Date;

/**
 * <p>
 * 订单
 * </p>
 * 
 */
public class OrderStatus implements Comparable<OrderStatus> {

	public Date created;

	public String comment;

	public String order_status_id;

	public String status;

	@Override
	public int compareTo(OrderStatus another) {

		// Reversed on created, so sorting lists the newest status first; created must be set on
		// both.
		return another.created.compareTo(created);
	}

}
