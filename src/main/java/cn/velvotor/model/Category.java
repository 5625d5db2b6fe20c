/*
 * Product category whose fields carry ORMLite annotations with category_id as the key, though the
 * class has no @DatabaseTable. parent_id links to the parent category, sort_order, top and status
 * hold ordering and flags, and store_id ties it to a store.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * <p>
 * 分类
 * </p>
 * 
 */
public class Category extends BaseEntity {

	private static final long serialVersionUID = 6546118799931186L;

	public Category() {

	}

	@DatabaseField(id = true)
	public Integer category_id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField
	public Integer parent_id;
	@DatabaseField
	public Integer column;
	@DatabaseField
	public String date_added;
	@DatabaseField
	public String date_modified;
	@DatabaseField
	public String meta_description;
	@DatabaseField
	public String meta_keyword;
	@DatabaseField
	public String image;
	@DatabaseField
	public Boolean status;
	@DatabaseField
	public Boolean top;
	@DatabaseField
	public Integer sort_order;
	@DatabaseField
	public Integer store_id;

}
