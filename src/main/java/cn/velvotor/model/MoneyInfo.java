/*
 * One money record: type, amount, remark and creation date as strings.
 */
package cn.velvotor.model;

public class MoneyInfo extends BaseEntity {

	public String type;
	public String amount;
	public String remark;
	public String create_date;
}
