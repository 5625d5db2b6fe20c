/*
 * Response wrapper pairing a status string with a list of payment accounts.
 */
package cn.velvotor.model;

import java.util.List;

public class AlipayDec extends BaseEntity {
	public String status;
	public List<AlipayInfo> body;

}
