/*
 * Response wrapper of a status and a list of OrderInfo entries.
 */
package cn.velvotor.model;

import java.util.List;

public class OrderDec extends BaseEntity{

	public String status;
	public List<OrderInfo> body;

}
