/*
 * Response wrapper of a status and a list of BeanInfo entries; toString prints both.
 */
package cn.velvotor.model;

import java.util.List;

public class Bean extends BaseEntity {

	public String status;
	public List<BeanInfo> body;

	@Override
	public String toString() {
		return "Bean{" + "body=" + body + ", status='" + status + '\'' + '}';
	}
}
