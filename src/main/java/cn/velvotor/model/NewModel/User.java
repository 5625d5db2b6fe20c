/*
 * Data holder for a user's profile, account, card, location and task counter values.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;
import cn.velvotor.model.Location;

public class User extends BaseEntity
{

	public String city_id;
	/**
	 * total_point starts as "0" instead of null, so reading it before it is filled gives "0";
	 * total_gold has no default and stays null.
	 */
	public String total_point = "0";
	public String total_gold;

	/**
	 * complete_tasks, is_sign, invitation and level are ints and start at 0.
	 */
	public int complete_tasks;
	public String device;
	public String create_user;
	public String update_user;

	public String open_id;
	public boolean is_agree_msg_terms;
	public int is_sign;
	public int invitation;


	public String user_id;
	public String store_id;
	public String blinq_id;
	public String id;
	public String customer_id;
	public String card_number;
	public String card_name;
	public String card_level;

	public String nick_name;
	public String email;
	public String telephone;
	public String gender;
	public String birthday;
	public String interest;
	public String company;
	public String income;
	public String education;
	public String marry;
	public String city;
	public String job;
	public String alipay_account;
	public String image;
	public int level;
	public String share_code;

	/**
	 * location is a Location object kept next to the text address and location_code.
	 */
	public Location location;
	public String address;
	public String location_code;

	public String id_card;
	public String info_data_finished;

}
