/*
 * Coupon as sent to the client: discount, free-shipping flag, amount limit, validity dates, type,
 * description, image and a status string.
 */
package cn.velvotor.model;

import java.util.Date;

/**
 * <p>
 * coupon
 * </p>
 * 
 */
public class Coupon extends BaseEntity {

	private static final long serialVersionUID = 4234324619931186L;

	/**
	 * String values for the status field; status is a plain String, so compare with equals rather
	 * than ==.
	 */
	public static final String STATUS_AVAILABLE = "available";
	public static final String STATUS_EXPIRED = "expired";
	public static final String STATUS_USED = "used";
	public static final String STATUS_ACTIVE = "active";
	public static final String STATUS_ALL = "all";

	public Coupon() {

	}

	public String name;
	public String code;
	public float coupon_discount;
	public boolean coupon_free_shipping;
	public float coupon_amount_limit;
	public int offer_coupon_id;
	public String coupon_description;
	public String coupon_image;
	public Date date_start;
	public Date date_end;
	public String status;
	public int coupon_id;
	public String coupon_type;

	/**
	 * Selection state kept on the object itself; it starts as false.
	 */
	public boolean isSelected;
}
