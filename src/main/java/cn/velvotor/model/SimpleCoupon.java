/*
 * Data holder for a coupon's numeric id, title, time window and status text.
 */
package cn.velvotor.model;

public class SimpleCoupon {
    public int id;
    public String title;
    public String start_time;
    public String end_time;
    public String status;
}
