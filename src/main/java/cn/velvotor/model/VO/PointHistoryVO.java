/*
 * Holds the result of a points history query: summary carries the totals as a PointSummary, count
 * is a separate number, and items has one PointHistory per entry. The field names match the keys
 * in the sample response. Nothing here ties count to items.size(); the sample lists ten items
 * beside a count of 7.
 */
package cn.velvotor.model.VO;

import cn.velvotor.model.PointHistory;
import cn.velvotor.model.PointSummary;

import java.util.ArrayList;

public class PointHistoryVO {

    /**
     * summary : {"total":2600,"summary":0}
     * items : [{"id":"fa58d61fddfa14d3db68","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls1","store_id":"","exchange_id":"","created_at":1437530671},{"id":"1e78d9559e9b07db5b33","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls1","store_id":"","exchange_id":"","created_at":1437439792},{"id":"a7266430a0b7e45a78b1","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls2","store_id":"","exchange_id":"","created_at":1437439789},{"id":"1019d3bc394b503da6df","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls1","store_id":"","exchange_id":"","created_at":1437354935},{"id":"326f480cf5c77edde972","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls2","store_id":"","exchange_id":"","created_at":1437354933},{"id":"3e904cf58671510003fa","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls1","store_id":"","exchange_id":"","created_at":1437172665},{"id":"9eb0cf7d58fdfbb2f7e7","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls2","store_id":"","exchange_id":"","created_at":1437172662},{"id":"bf278cc040557b9fa485","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls1","store_id":"","exchange_id":"","created_at":1436448305},{"id":"849a8f30c5bf9d987b28","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls2","store_id":"","exchange_id":"","created_at":1436448301},{"id":"e116f85bcc52308d2506","name":"每日签到，周周获点","type":0,"point":10,"offer_id":"","source_id":"bls1","store_id":"","exchange_id":"","created_at":1436185974}]
     * count : 7
     */

    public PointSummary summary;
    /**
     * Declared as Integer, unlike the int counts in the other response holders. It therefore stays
     * null rather than 0 when it is never assigned, so read it with a null check.
     */
    public Integer count;
    /**
     * id : fa58d61fddfa14d3db68
     * name : 每日签到，周周获点
     * type : 0
     * point : 10
     * offer_id :
     * source_id : bls1
     * store_id :
     * exchange_id :
     * created_at : 1437530671
     */

    public ArrayList<PointHistory> items;

}
