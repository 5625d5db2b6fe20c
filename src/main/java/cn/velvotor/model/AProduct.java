/*
 * Extends Product with raw add and update times, the seck_ start, end, count and pick-up-store
 * fields, a marketing price, ids and type flags.
 */
package cn.velvotor.model;

import java.util.Date;

public class AProduct extends Product {

	public long timestamp;
	public Date raw_add_time;
	public Date raw_update_time;
	public Date seck_start_time;
	public Date seck_end_time;
	public Float marketing_price;
	public int seck_num;
	public String seck_pick_up_stores;
	public int category_id;
	public int id;
	public String action_type;
	public String pay_type;
	public String flag;

}
