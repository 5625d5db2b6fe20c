package cn.velvotor.model;

/**
 * <p>
 * 订单
 * </p>
 * 
 */
public class OrderDetailPrice {

	/**
	 * value is text; parse it before using it as a number.
	 */
	public String value;
	public String code;
	public String title;

}
