/*
 * Reads cost accounting organisation parameters from cal_sysctrlentity. It can fetch the entry row
 * tied to one cost account, or a named field per organisation. PeriodHelper reuses the
 * package-private account lookup.
 */
package kd.fi.cal.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 成本核算组织参数
 */
public class ParamsHelper {

    /**
     * 成本账簿所在的核算组织参数分录
     */
    static DynamicObject getAcctParam(long costAccountId, String selects) {
        // Matches the parameter header whose entry rows include the cost account. queryOne gives
        // one row or null, so every caller must check for null.
        QFilter filter = new QFilter("entry.costaccount", "=", costAccountId);
        return QueryServiceHelper.queryOne("cal_sysctrlentity", selects, filter.toArray());
    }

    /**
     * 成本账簿是否按成本要素核算
     */
    public static boolean getCostElementByCostAccount(long costAccountId) {
        DynamicObject param = getAcctParam(costAccountId, "entry.calbycostelement");
        // When no parameter row exists, the answer is false.
        return param != null && param.getBoolean("entry.calbycostelement");
    }

    /**
     * 组织的应用参数，未设置时返回null
     */
    public static Object getAppParam(long orgId, String paramKey) {
        DynamicObjectCollection params = QueryServiceHelper.query("cal_sysctrlentity", paramKey,
                new QFilter("org", "=", orgId).toArray());
        for (DynamicObject param : params) {
            Object value = param.get(paramKey);
            // Empty strings count as unset, so the first row with a non-empty value wins. If no
            // row has one, the method returns null.
            if (value != null && !"".equals(value)) {
                return value;
            }
        }
        return null;
    }
}
