/*
 * One lucky-draw record: prize type, name and points, its redemption barcode and validity window,
 * the pickup store and any recharge account. Identity rests only on lucky_draw_history_id, so sets
 * and maps treat two records with the same id as one entry.
 */
package cn.velvotor.model;

/**
 * 抽奖记录实体类
 *
 */
public class DrawHistory extends BaseEntity {

    private static final long serialVersionUID = -452948501899931186L;

    public Boolean has_receive;
    public String barcode_qrimage;
    public String barcode_exp_datetime;
    public boolean barcode_is_used;
    public Integer order_status_id;
    public String barcode_start_datetime;
    public Integer lucky_draw_history_id;
    public String numcode;
    public Integer virtual_type_id;
    public Integer prize_point;
    public Integer prize_virtual_type_id;
    public String prize_virtual_type_name;
    public Integer product_id;
    public String product_image;
    public String prize_type;
    public String prize_name;
    public String prize_description;
    public String date_modified;
    public String product_description;
    public Integer point;
    public String date_added;
    public String customer_name;
    public Integer store_id;
    public String store_address;
    public String store_name;
    public String store_phone;
    public String title;
    public String recharge_account;

    @Override
    public boolean equals(Object o) {
        // Compares ids only, e.g. two records with id 7 but different prize names are equal;
        // lucky_draw_history_id must be set on this object before calling.
        return o instanceof DrawHistory && lucky_draw_history_id.equals(((DrawHistory) o).lucky_draw_history_id);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals uses, returning 0 for a null id so records without an id
        // share one bucket.
        return lucky_draw_history_id == null ? 0 : lucky_draw_history_id.hashCode();
    }
}
