/*
 * ORMLite-mapped activity category keyed by category_id, with name, description, normal and
 * selected icons, a parent_id for nesting and the owning store_id.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The database table.
 * <p>
 * 活动
 * </p>
 *
 */
@DatabaseTable
public class BlogCategory extends BaseEntity {

    private static final long serialVersionUID = 6962948501899931186L;

    @DatabaseField(id = true)
    public Integer category_id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String description;
    @DatabaseField
    public String icon;
    @DatabaseField
    public String selected_icon;
    @DatabaseField
    public Integer parent_id;
    @DatabaseField
    public Integer store_id;


}
