/*
 * ORMLite record keyed by the numeric adv_id (id = true), so two instances with the same adv_id
 * map to one row; all other columns are text.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

import com.j256.ormlite.field.DatabaseField;

/**
 * Desn：广告信息
 */
public class AdvInfo extends BaseEntity {

    @DatabaseField(id = true)
    public long adv_id;
    @DatabaseField
    public String user_id;
    @DatabaseField
    public String position_id;
    @DatabaseField
    public String page_name;
    @DatabaseField
    public String event;
    @DatabaseField
    public String activity_id;
    @DatabaseField
    public String device;
    @DatabaseField
    public String time;
}
