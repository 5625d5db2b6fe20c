/*
 * One payment line: title, total, code and confirmed flag.
 */
package cn.velvotor.model;

/**
 * <p>
 * 订单
 * </p>
 * 
 */
public class Payment extends BaseEntity {

	public String title;
	public float total;
	public String code;
	public boolean is_confirmed;

}
