/*
 * Data holder for a product in a list: regular price and specialprice, stock as quantity and
 * quantity_available, and a start and end date, all as text.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

public class ProductBrief extends  BaseEntity{
    public String product_id;
    public String fld_name;
    public String name;
    public String model;
    public String price;
    public String points;
    public String top_image;
    public String image;
    public String quantity;
    public String quantity_available;
    public String specialprice;
    public String shipping;
    public String city_store_id;
    public String active_id;
    public String start_date;
    public String end_date;


}
