/*
 * Data holder for one product's full record, including prices, stock counts, date and time
 * windows, category and client data, and the stores listed in storeinfo.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

import java.util.List;

public class ProductDetail extends BaseEntity {
    public String product_id;
    public String name;
    public String description;
    public String model;
    public String shipping;
    public String price;
    public String city_store_id;
    public String specialprice;
    public String points;
    public String image;
    public String quantity;//库存
    /**
     * quantity_available is kept apart from quantity, and nothing here relates the two.
     */
    public String quantity_available;
    public String start_date;
    public String end_date;
    public String start_time;
    public String end_time;
    public String category_id;
    public String client_id;
    public String client_name;
    public String field_id;
    public String field_name;
    public String field_type;
    public String object_type;
    public String module;
    public String is_favorite;//是否收藏
    public String sys_time;
    /**
     * storeinfo is null until filled and may hold any number of stores.
     */
    public List<StoreBrief> storeinfo;
}
