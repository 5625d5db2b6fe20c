/*
 * Data holder for a coupon with its dates, discount values and a selection flag, plus fixed status
 * strings.
 */
package cn.velvotor.model.NewModel;

public class Coupon {

    /**
     * default serial version UID
     */
    private static final long serialVersionUID = 4234324619931186L;

    /**
     * Fixed status strings; compare them with equals, not ==, because status values built
     * elsewhere are separate String objects.
     */
    public static final String STATUS_ALL = "all";
    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_AVAILABLE = "available";
    public static final String STATUS_EXPIRED = "expired";
    public static final String STATUS_USED = "used";

    public int id;
    public String name;
    public String start_date;
    public String end_date;
    public String code;
    public String description;
    public boolean coupon_free_shipping;
    /**
     * coupon_discount and the minimum amount are floats, so sums carry float rounding.
     */
    public float coupon_discount;
    public float coupon_amount_limit;//最低需要抵用金额
    public String coupon_type;
    public String coupon_image;
    public String is_give;
    public String status;
    /**
     * isSelected is in-memory selection state and defaults to false.
     */
    public boolean isSelected;

    public int offer_coupon_id;
}
