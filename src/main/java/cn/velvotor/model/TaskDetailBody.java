/*
 * Data holder for task detail fields, including counts and a size, all kept as text.
 */
package cn.velvotor.model;

public class TaskDetailBody {
    public String appurl ;
    public String title;
    public String remaincount;
    public String remark;
    public String totalcount;
    public String unit;
    public String taskpk;
    public String detailid;
    public String size;
}
