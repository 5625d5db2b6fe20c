/*
 * ORMLite-mapped activity post keyed by blog_id, with title, content, description, image and
 * thumbnail sizes, link, tags, counts, reward settings, position, URL and status.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * The database table.
 * <p>
 * 活动
 * </p>
 * 
 */
@DatabaseTable
public class Blog extends BaseEntity {

	private static final long serialVersionUID = 696294850152133L;

	@DatabaseField
	public String title;
	@DatabaseField
	public String content;
	@DatabaseField
	public int category_id;
	@DatabaseField
	public String description;
	@DatabaseField
	public Date created;
	@DatabaseField
	public String image;
	public List<Image> images;
	@DatabaseField
	public String hyperlink;
	@DatabaseField
	public String tags;
	@DatabaseField(id=true)
	public Integer blog_id;
	@DatabaseField
	public Integer comment_count;
	@DatabaseField
	public Integer hits;
	@DatabaseField
	public Boolean is_featured;
	@DatabaseField
	public Integer reward_point;
	@DatabaseField
	public Boolean reward_status;
	@DatabaseField
	public Integer position;
	public Category category;
	@DatabaseField
	public String thumb;
	@DatabaseField
	public String thumb_large;
	@DatabaseField
	public String thumb_small;
	@DatabaseField
	public String thumb_xsmall;
	@DatabaseField
	public String url;
	public String need_qrcode;
	@DatabaseField
	public Boolean status;
	public Date start_time;
	public Date end_time;
	public boolean need_countdown;
}
