/*
 * Data holder for one order total line: code, title and value text with a sort_order.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

public class OrderBrief extends BaseEntity {
    public String order_total_id;
    public String order_id;
    public String code;
    public String title;
    public String value;
    public String sort_order;
}
