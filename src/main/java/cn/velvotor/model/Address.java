/*
 * ORMLite-mapped address row keyed by address_id, with names, company, tax id, phone, postcode and
 * zone, location and country ids. The location object itself has no @DatabaseField, so only
 * location_id is stored and the object is empty after a reload. compareTo lets a sort put the
 * default address ahead of the others.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The database table.
 * <p>
 * 地址
 * </p>
 * 
 */
@DatabaseTable
public class Address extends BaseEntity implements Comparable<Address> {

	private static final long serialVersionUID = 3030755951250783484L;
	@DatabaseField(id = true)
	public Integer address_id;
	@DatabaseField
	public String address_1;
	@DatabaseField
	public String address_2;
	@DatabaseField
	public String chinesename;
	@DatabaseField
	public String city;
	@DatabaseField
	public String city_id;
	@DatabaseField
	public String company;
	@DatabaseField
	public String company_id;
	@DatabaseField
	public String firstname;
	@DatabaseField
	public String lastname;
	@DatabaseField
	public String tax_id;
	@DatabaseField
	public String full_address;
	public Location location;
	@DatabaseField
	public Integer location_id;
	@DatabaseField
	public String mobile;
	@DatabaseField
	public String postcode;
	@DatabaseField
	public String zone;
	@DatabaseField
	public Integer zone_id;
	@DatabaseField
	public Integer country_id;
	@DatabaseField
	public boolean is_default;

	@Override
	public int compareTo(Address another) {
		if (is_default) {
			return -1;
		} else if (another.is_default) {
			return 1;
		} else {
			return 0;

		}
	}

}
