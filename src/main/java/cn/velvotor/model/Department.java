/*
 * Store department with name, description, store and parent ids; department_id is the ORMLite key,
 * and the stores list is not a column.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

/**
 * <p>
 * 品牌部门
 * </p>
 * 
 */
public class Department extends BaseEntity {

	private static final long serialVersionUID = 534654645654L;

	public Department() {

	}

	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField
	public int store_id;
	@DatabaseField(id = true)
	public int department_id;
	@DatabaseField
	public int parent_id;

	public List<Store> stores;

}
