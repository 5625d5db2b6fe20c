/*
 * Bottom ad slot holding its image, reference target, detail URL, position and times, all as
 * strings.
 */
package cn.velvotor.model;

public class AdListBottom {
	public String start_time;
	public String id;
	public String image;
	public String ref_object;
	public String ref_type;
	public String ref_ext;
	public String detailurl;
	public String position_id;
	public String systime;
}
