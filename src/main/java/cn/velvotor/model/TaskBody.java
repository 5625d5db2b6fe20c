/*
 * Data holder for one task with its sub-tasks in sons, count fields mostly kept as text, and a
 * Class reference in targetActivity.
 */
package cn.velvotor.model;

import java.util.List;

public class TaskBody {


    /**
     * sonscomplete, sonscount and tag are ints defaulting to 0, while totalcount, remaincount and
     * avgcount are text to be parsed.
     */
    public int sonscomplete;

    public List<TaskSons> sons;

    public String id;
    public String totalcount;
    public String remaincount;
    public String avgcount;
    public String tasktype;
    public String des ;
    public String url;
    public String path;
    public String appurl ;
    public String title;
    public String type;
    public String fatherid;
    public String unit;
    public String remark;
    public String detailid;
    public String taskpk;
    public String detailurl;
    public String icon;
    public int tag;
    public Class targetActivity;
    public int sonscount;

}
