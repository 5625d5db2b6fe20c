/*
 * One prize in a draw's list: type, name, id, quantity, product name and image, and points.
 */
package cn.velvotor.model;

/**
 * <p>
 * 活动
 * </p>
 * 
 */
public class PrizeInfo extends BaseEntity { // 列表奖项

	private static final long serialVersionUID = 6962949841231186L;

	public Integer quantity;

	public String prize_type;

	public String prize_name;

	public Integer prize_id;

	public String product_name;

	public String product_image;

	public int point;

}
