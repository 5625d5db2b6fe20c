package cn.velvotor.model;

/**
 * <p>
 * order product info
 * </p>
 * 
 */

public class AliProduct {

	/**
	 * Order line summary: a name, two order references and a float price.
	 */
	public String name;
	public String order_id;
	public String order_code;
	public float price;
}
