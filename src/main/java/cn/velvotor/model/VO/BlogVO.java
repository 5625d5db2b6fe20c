package cn.velvotor.model.VO;

import cn.velvotor.model.Blog;

import java.util.ArrayList;

public class BlogVO {
    /**
     * count : 1
     */

    public Integer count;
    /**
     * id : 2352c19ff69d11e59a6b00302163a55c
     * share_count : 1
     * user_heads :
     * share_users : ["匿名"]
     * cover :
     * title : 吐槽日常装——拒绝人云亦云
     * url :
     */

    public ArrayList<Blog> blogs;

}
