/*
 * Payment account entry with owner id, pay type, account name, username, phone, creation time,
 * status and default flag, all held as strings and filled at once by the constructor.
 */
package cn.velvotor.model;

/**
 * <p>
 * 支付账户
 * </p>
 *
 */

public class AlipayInfo extends BaseEntity {
	public String id;
	public String user_id;
	public String pay_type;
	public String pay_name;
	public String pay_username;
	public String pay_telephone;
	public String create_time;
	public String status;
	public String is_default;

	/**
	 * Takes every field positionally in declaration order; all nine are Strings, so two swapped
	 * arguments still compile, and call sites must keep this order.
	 */
	public AlipayInfo(String id, String user_id, String pay_type, String pay_name, String pay_username, String pay_telephone, String create_time, String status, String is_default) {
		this.id = id;
		this.user_id = user_id;
		this.pay_type = pay_type;
		this.pay_name = pay_name;
		this.pay_username = pay_username;
		this.pay_telephone = pay_telephone;
		this.create_time = create_time;
		this.status = status;
		this.is_default = is_default;
	}

	@Override
	public String toString() {
		// Prints every field in single quotes, e.g. AlipayInfo{id='1', ...}; a null field prints
		// as 'null'.
		return "AlipayInfo{" + "id='" + id + '\'' + ", user_id='" + user_id + '\'' + ", pay_type='" + pay_type + '\'' + ", pay_name='" + pay_name + '\'' + ", pay_username='"
				+ pay_username + '\'' + ", pay_telephone='" + pay_telephone + '\'' + ", create_time='" + create_time + '\'' + ", status='" + status + '\'' + ", is_default='" + is_default + '\'' + '}';
	}
}
