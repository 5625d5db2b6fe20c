/*
 * Plain holder for one activity record; every field, dates included, is kept as a String, so
 * callers parse dates and ids themselves.
 */
package cn.velvotor.model;

public class Active {
	public String status;
	public String ref_id;
	public String id;
	public String code;
	public String name;
	public String url;
	public String image;
	public String type;
	public String description;
	public String detail_description;
	public String start_date;
	public String end_date;
	public String create_date;
	public String update_date;
	public String app_list_id; // 专题应用id
	public String client_id;
	public String ship_client_id;
	public String shipping; // 关联的活动
}
