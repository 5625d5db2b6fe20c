/*
 * ORMLite-mapped filter option keyed by filter_id, holding its display name and the group_name it
 * is listed under.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The database table.
 * <p>
 * Filter
 * </p>
 *
 */
@DatabaseTable
public class Filter extends BaseEntity {

    private static final long serialVersionUID = 6962948501899931186L;

    @DatabaseField(id = true)
    public Integer filter_id;
    @DatabaseField
    public String group_name;
    @DatabaseField
    public String name;

}
