/*
 * One ledger entry: what it refers to, the amount, entry type, remark and creation date, each held
 * as a string.
 */
package cn.velvotor.model;

public class BeanInfo extends BaseEntity {

	public String ref_type;
	// activity order楼贝可用
	public String ref_id;
	public String amount;
	public String type;
	public String remark;
	public String create_date;

	@Override
	public String toString() {
		return "BeanInfo{" + "ref_type='" + ref_type + '\'' + ", ref_id='" + ref_id + '\'' + ", amount='" + amount + '\'' + ", type='" + type + '\'' + ", remark='" + remark + '\''
				+ ", create_date='" + create_date + '\'' + '}';
	}
}
