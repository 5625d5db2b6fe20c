/*
 * Data holder linking a user to a referenced item through ref_id and ref_type, with price and
 * points as text.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

public class LikeProduct extends BaseEntity {



    public String id;
    public String ref_id;
    public String user_id;
    public String create_date;
    public String ref_type;
    public String update_date;
    public String name;
    public String image;
    public String price;
    public String points;



}
