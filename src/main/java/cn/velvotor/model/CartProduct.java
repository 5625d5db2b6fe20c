/*
 * One cart line: product id, name, model, stock flag, points, unit price, quantity limits, line
 * total, thumbnail, key and disabled flag.
 */
package cn.velvotor.model;

/**
 * <p>
 * product
 * </p>
 * 
 */

public class CartProduct extends BaseEntity {

	public int product_id;
	public String name;
	public String model;
	public boolean stock;
	public int points;
	public float price;
	public int quantity;
	public int maximum;
	public int available_qty;
	public float total;
	public String thumb;
	public String key;
	public boolean is_disabled;
}
