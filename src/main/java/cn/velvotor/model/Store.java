/*
 * Data holder for a store record. Its Integer ids and flags stay null when unset, while status is
 * a primitive boolean that defaults to false.
 */
package cn.velvotor.model;

public class Store extends BaseEntity
{
	private static final long serialVersionUID = 25624651323232154L;
	public Integer store_id;
	public String name;
	public String url;
	public Integer department_id;
	public Integer location_id;
	public String address;
	public String phone;
	public String image;
	public String ssl;
	public String date_modified;
	public String date_added;
	public String description;
	public String type;
	public String opening_time;
	public String sort_order;
	public String descriptive_name;
	public boolean status;
	/**
	 * can_ship and can_redeem are Integers, not booleans like status, so callers compare them as
	 * numbers.
	 */
	public Integer can_ship;
	public Integer can_redeem;
}
