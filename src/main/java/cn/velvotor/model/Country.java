/*
 * Country with its address format, postcode rule, ISO codes, status and its Location list; no
 * field here is annotated for storage.
 */
package cn.velvotor.model;

import java.util.List;

/**
 * <p>
 * 国家
 * </p>
 * 
 */
public class Country extends BaseEntity {

	private static final long serialVersionUID = 623452341899936786L;

	public Country() {

	}

	public String name;
	public String address_format;
	public Boolean postcode_required;
	public List<Location> locations;
	public Integer country_id;
	public Boolean status;
	public String iso_code_2;
	public String iso_code_3;

}
