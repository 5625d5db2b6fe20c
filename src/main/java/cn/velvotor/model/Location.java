/*
 * Region node stored via ORMLite and keyed by location_id, with parent_id linking district, city
 * and province levels, the chain Customer walks upward.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The database table.
 * <p>
 * 国家地区
 * </p>
 * 
 */
@DatabaseTable
public class Location implements Serializable {
	public Location() {
	}

	@DatabaseField(id = true)
	public Integer location_id;
	@DatabaseField
	public String name;
	@DatabaseField
	public Integer level;
	@DatabaseField
	public String path;
	@DatabaseField
	public Integer parent_id;
	@DatabaseField
	public Float latitude;
	@DatabaseField
	public Float longitude;
	

	/**
	 * Not a column, so it is empty after rows are reloaded.
	 */
	public ArrayList<Location> parent;

	private static final long serialVersionUID = -924809083014842780L;

	@Override
	public String toString() {
		// Returns just the name, so string conversion shows only the region name.
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Two locations are equal when their location_id values match, e.g. id 110 with different
		// names still matches; null is never equal.
		return o == null ? false : ((Location) o).location_id.equals(this.location_id);
	}

	@Override
	public int hashCode() {
		return location_id == null ? 0 : location_id.hashCode();
	}

}
