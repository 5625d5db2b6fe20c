/*
 * Data holder for a store record with text fields plus numeric lat and lon, which default to 0.0
 * when unset.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

import java.util.List;


public class Store extends BaseEntity {
    public String store_id;
    public String name;
    public String url;
    public String parent_id;
    public String address;
    public String phone;
    public String ssl;
    public String date_modified;
    public String date_added;
    public String description;
    public String type;
    public String opening_time;
    public String sort_order;
    public String status;
    public String can_ship;
    public String can_redeem;
    public String is_real_shop;
    public String level;
    public double lat;
    public double lon;
    public String id_path;
    public String location_id;

    /**
     * storeList holds Store objects of this same class, so stores can nest to any depth; it stays
     * null until set.
     */
    public List<Store> storeList;



}
