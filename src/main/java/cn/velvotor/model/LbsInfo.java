/*
 * ORMLite-mapped location-based offer record holding the scanned code, price, discount and special
 * price, activity details, a name, address and phone, the client's latitude and longitude, scan
 * time data and two small and large image pairs. Every column is a String, and no field is marked
 * as id, so rows carry no primary key.
 */
package cn.velvotor.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LbsInfo {

    @DatabaseField
    public String code;
    @DatabaseField
    public String price;
    @DatabaseField
    public String discount;
    @DatabaseField
    public String end_time;
    @DatabaseField
    public String address;
    @DatabaseField
    public String activity_id;
    @DatabaseField
    public String type;
    @DatabaseField
    public String client_lat;
    @DatabaseField
    public String client_lon;
    @DatabaseField
    public String scan_time_flg;
    @DatabaseField
    public String scantime;
    @DatabaseField
    public String name;
    @DatabaseField
    public String act_name;
    @DatabaseField
    public String start_time;
    @DatabaseField
    public String act_desc;
    @DatabaseField
    public String image;
    @DatabaseField
    public String phone;
    @DatabaseField
    public String special_price;
    @DatabaseField
    public String simage_url1;
    @DatabaseField
    public String limage_url1;
    @DatabaseField
    public String simage_url2;
    @DatabaseField
    public String limage_url2;
}
