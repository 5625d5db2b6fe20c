package cn.velvotor.model.VO;

import cn.velvotor.model.DrawHistory;

import java.util.List;

public class DrawHistoryVO {

    /**
     * count : 1
     */

    public int count;
    /**
     * gift_name : 天猫超市500元购物卡
     * publisher : 天猫超市
     * gift_description : 2014年1月3日
     * prize : 145820000
     * shop_name : 抽奖商家
     * shop_location :
     * offer_picture :
     * offer_name : 0元购天猫超市单品
     * pay_money : 0
     * gift_detail : 2014年1月3日
     * is_got : 1
     * gain_date : 2014-1-3
     * store_id : aa110de1-d3d5-68fb-e248-7f828cc48821
     */

    public List<DrawHistory> lucky_draw_history_list;
}
