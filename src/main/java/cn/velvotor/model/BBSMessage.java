/*
 * One message posted on an activity screen, with the poster's id, name and avatar, store and
 * department, title, content and creation date.
 */
package cn.velvotor.model;

import java.util.Date;

/**
 * <p>
 * 活动屏留言
 * </p>
 * 
 */
public class BBSMessage extends BaseEntity {

	private static final long serialVersionUID = 696294798322133L;
	public int message_id;
	public int customer_id;
	public int store_id;
	public String customer_name;
	public String customer_avatar;
	public String department_name;
	public int department_id;
	public Date date_created;
	public String title;
	public String content;

}
