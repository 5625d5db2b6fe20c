/*
 * Response wrapper of a status and a list of money entries.
 */
package cn.velvotor.model;

import java.util.List;

public class Money {

	public String status;
	public List<MoneyInfo> body;

}
