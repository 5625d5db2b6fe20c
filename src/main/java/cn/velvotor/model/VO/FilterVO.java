package cn.velvotor.model.VO;

import cn.velvotor.model.Filter;

import java.util.List;

public class FilterVO {

    /**
     * id : 2
     * name : 餐饮
     * embody :
     * active : true
     */

    public Integer count;

    public List<Filter> filters;
}
