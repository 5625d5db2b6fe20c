/*
 * Customer profile with contact, card, points, level and demographic fields. getUserInfoForAE
 * turns the filled-in demographic fields into a string map and resolves the location's ancestors
 * through DBCache into a JSON string. gender starts as "male" and blinq_id starts with a fixed
 * default until overwritten.
 */
package cn.velvotor.model;

import cn.velvotor.db.DBCache;
import cn.velvotor.utils.StrUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 用户
 * </p>
 * 
 */
public class Customer extends BaseEntity {

	private static final long serialVersionUID = 54351431331186L;
	public static final String KEY_BLINQ_ID = "blinq_id";
	public Integer customer_id;
	public String firstname ;
	public String email;
	public String telephone;
	public String fax;
	public String lastname;
	public boolean is_agree_msg_terms;
	public Location location;
	public String name;
	public String avatar;
	public Integer crm_customer_id;

	public Boolean is_email_valid;

	public Boolean is_tel_valid;

	public String gender = "male";

	public String card_number;

	public String card_name;

	public String qrimage;

	public int point;

	public String card_image;
	public String level_name;
	public String blinq_id = "123";
	public String interest;
	public String industry;
	public String birthday;
	public String company;

	public HashMap<String, String> getUserInfoForAE() {
		HashMap<String, String> userInfo = new HashMap<>();
		if (!StrUtils.isEmpty(gender)) {
			// Any non-empty gender other than exactly "male" maps to "f", e.g. "female" and "Male"
			// both give "f".
			userInfo.put("gender", gender.equals("male") ? "m" : "f");
		}
		if (!StrUtils.isEmpty(birthday)) {
			userInfo.put("birthday", birthday);
		}
		if (!StrUtils.isEmpty(company)) {
			userInfo.put("company", company);
		}
		if (!StrUtils.isEmpty(industry)) {
			// industry goes out under the key occupation.
			userInfo.put("occupation", industry);
		}
		if (!StrUtils.isEmpty(interest)) {
			userInfo.put("interest", interest);
		}
		if (location != null) {
			JSONObject locationJson = new JSONObject();
			try {
				locationJson.put("country", "中国");
				locationJson.put("district",location.name);
				// Climbs the location tree: location is the district, its parent_id gives the
				// city, and the city's parent_id gives the province; a missing level drops that
				// key and every key above it.
				Location city = DBCache.getInstance().getLocation(location.parent_id);
				if (city != null) {
					locationJson.put("city", city.name);
					Location province = DBCache.getInstance().getLocation(city.parent_id);
					if (province != null) {
						locationJson.put("province", province.name);
					}
				}
				// Put last, so if a JSONException is thrown the map has no location key at all.
				userInfo.put("location", locationJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return userInfo;

	}
}
