/*
 * One ad image entry with its reference target, extra data, detail URL, position and times, all
 * strings.
 */
package cn.velvotor.model;

public class MiddleItem {
	public String id;
	public String ref_object;
	public String ref_type;
	public String ref_ext;
	public String image;
	public String detailurl;
	public String systime;
	public String start_time;
	public String position_id;
}
