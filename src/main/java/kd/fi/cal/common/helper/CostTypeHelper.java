/*
 * Resolves cost types for bills through their cost accounts, and loads cost type records by id.
 * getCostTypeByBillAndBookDate collects the distinct account ids, queries their cost types in one
 * call and then maps each bill id to its account's cost type.
 */
package kd.fi.cal.common.helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 成本类型
 */
public class CostTypeHelper {

    /**
     * 获取单据对应的成本类型，取单据成本账簿的成本类型
     *
     * @param fieldNames 单据的业务日期、成本账簿、核算组织、库存组织、记账日期字段
     * @return map(key：单据ID，value：成本类型ID)，成本账簿未设置成本类型的单据不在其中
     */
    public static Map<Long, Long> getCostTypeByBillAndBookDate(DynamicObject[] bills, String[] fieldNames, int mode) {
        // The cost account id is read from fieldNames[1]. The set keeps one id per account even
        // when many bills share it, so the query below runs once.
        Set<Long> costAccountIds = new HashSet<>(16);
        for (DynamicObject bill : bills) {
            costAccountIds.add(bill.getLong(fieldNames[1]));
        }
        Map<Long, Long> acct2CostType = new HashMap<>(16);
        for (DynamicObject acct : QueryServiceHelper.query("cal_bd_costaccount", "id,costtype",
                new QFilter("id", "in", costAccountIds).toArray())) {
            acct2CostType.put(acct.getLong("id"), acct.getLong("costtype"));
        }
        Map<Long, Long> bill2CostType = new HashMap<>(16);
        for (DynamicObject bill : bills) {
            Long costTypeId = acct2CostType.get(bill.getLong(fieldNames[1]));
            // A bill is skipped when its account was not found or has cost type 0. For example,
            // with account 5 mapped to 0 and account 6 mapped to 9, only bills of account 6 enter
            // the result, each mapped to 9.
            if (costTypeId != null && costTypeId != 0L) {
                bill2CostType.put(bill.getLong("id"), costTypeId);
            }
        }
        return bill2CostType;
    }

    /**
     * 获取成本类型信息
     */
    public static Map<Long, DynamicObject> getCostTypeInfos(Set<Long> costTypeIds) {
        // The map is keyed by id, so duplicate input ids give one entry, and ids with no record
        // are absent.
        Map<Long, DynamicObject> costTypeInfos = new HashMap<>(16);
        for (DynamicObject costType : BusinessDataServiceHelper.load("cad_costtype", "id,number,name",
                new QFilter("id", "in", costTypeIds).toArray())) {
            costTypeInfos.put(costType.getLong("id"), costType);
        }
        return costTypeInfos;
    }
}
