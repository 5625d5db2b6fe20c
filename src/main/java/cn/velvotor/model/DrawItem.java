/*
 * One lucky-draw event: its time window, status, cost, whether the user has played, and the stores
 * and prizes it offers.
 */
package cn.velvotor.model;

import java.util.List;

public class DrawItem {


    public String date_modified;
    public int lucky_draw_id;
    public String status;
    public String must_win_prize_id;
    public String end_datetime;
    public String start_datetime;
    public String date_added;
    public String description;
    public String title;
    public int cost;
    public boolean has_play;
    public List<StoreInfo> store_info;
    public List<PrizeInfo> prize_info;

}
