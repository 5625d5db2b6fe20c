/*
 * Top ad entry; position_id is private, so only this class's code reaches it directly.
 */
package cn.velvotor.model;

public class AdListTop {
	public String id;
	public String image;
	public String ref_object;
	public String ref_type;
	private String position_id;
}
