/*
 * Data holder for a store's id, name, offline store id, address and opening time, all as text.
 */
package cn.velvotor.model.NewModel;

import cn.velvotor.model.BaseEntity;

public class StoreBrief  extends BaseEntity{
    public String store_id;
    public String name;
    public String offline_store_id;
    public String address;
    public String opening_time;
}
