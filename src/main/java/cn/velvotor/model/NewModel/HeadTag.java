/*
 * Data holder for a named tag with start and end times kept as text.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

public class HeadTag extends BaseEntity {

    public String field_id;
    public String name;
    public String start_time;
    public String end_time;


}
