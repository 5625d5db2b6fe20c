/*
 * Pairs a customer id with a store id as two plain int fields.
 */
package cn.velvotor.model.VO;

public class PreferenceVO {
    /**
     * customer_id : 2425
     * store_id : 2
     */

    public int customer_id;
    public int store_id;

}
