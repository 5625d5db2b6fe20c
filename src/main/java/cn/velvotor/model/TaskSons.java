/*
 * Data holder for one sub-task that repeats many TaskBody text fields; iscomplete, finishCount and
 * taskCount are ints that default to 0.
 */
package cn.velvotor.model;

public class TaskSons {

    public String id;
    public String totalcount;
    public String tasktype;
    public String url;
    public String path;
    public String appurl ;
    public String title;
    public String fatherid;
    public String unit;
    public String remark;
    public String remaincount;


    public String detailid;
    public String taskpk;
    public String detailurl;
    public String icon;
    public String avgcount;

    public int iscomplete;
    public int finishCount;
    public int taskCount;

}
