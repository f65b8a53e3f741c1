/*
 * Holds small supply chain lookups: the enabled warehouse ids of a storage org chosen by org
 * number, and a bill's default entry key, which is delegated to SynBizBillHelper.
 */
package kd.fi.cal.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 供应链相关信息
 */
public class SCMHelper {

    /**
     * 获取库存组织下启用的仓库ID
     *
     * @param storageOrgNumber 库存组织编码
     */
    public static Long[] getAllInUseWarehouseIDs(String storageOrgNumber) {
        QFilter filter = new QFilter("org.number", "=", storageOrgNumber);
        filter.and("enable", "=", true);
        DynamicObjectCollection warehouses = QueryServiceHelper.query("bd_warehouse", "id", filter.toArray());
        // The array is sized from the query result, so an unknown org number gives an empty array.
        // Element order follows the order of the query rows.
        Long[] ids = new Long[warehouses.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = warehouses.get(i).getLong("id");
        }
        return ids;
    }

    /**
     * 获取业务单据的默认分录标识
     */
    public static String getEntryKey(String bizEntityNumber) {
        // Passes null as the material field to SynBizBillHelper.
        return SynBizBillHelper.getFirstEntryKeyByMatField(bizEntityNumber, null);
    }
}
