package cn.velvotor.model.VO;

import cn.velvotor.model.BBSMessage;

import java.util.List;

public class MessageVO {

    /**
     * count : 10
     */

    public int count;
    /**
     * article_id : 4e37ed06104c11e58f6f00302163a55c
     * article_club_id :
     * title :
     * url :
     * sender_img :
     * type : 1
     * img :
     * content :
     * created_at : 10天前
     */

    public List<BBSMessage> messages;

}
