package cn.velvotor.model.VO;

import cn.velvotor.model.Category;

import java.util.List;

public class CategoryVO {

    /**
     * id : 6b9e30d8ca0dd513fe70
     * name : 日用品
     * embody : gcc
     * active : true
     */

    public List<Category> categories;
}
