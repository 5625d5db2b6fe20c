package cn.velvotor.model.VO;

import cn.velvotor.model.Store;

import java.util.List;

public class StoreVO {

    /**
     * id : 502511ee-e7dc-caeb-4cdb-10a9af1519b3
     * category : 1
     * cid : AMAA20150705217
     * customer_id : 405
     * name : 我的美容院
     * introduction : a simple description of your shop that you want share with other people
     * address :
     * contact :
     * detail : just go to this address, and you can find us.
     * picture :
     * business_email :
     * shop_begins_time : 0900
     * shop_close_time : 1700
     * active : true
     */

    public List<Store> stores;
}
