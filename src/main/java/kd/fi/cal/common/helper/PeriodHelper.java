/*
 * Answers period questions for a cost account from its parameter entry, which it reads through
 * ParamsHelper.getAcctParam.
 */
package kd.fi.cal.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 成本账簿期间信息，取自成本核算组织参数
 */
public class PeriodHelper {

    /**
     * 成本账簿是否已结束初始化
     */
    public static boolean isEndInit(long costAccountId) {
        DynamicObject param = ParamsHelper.getAcctParam(costAccountId, "entry.isendinit");
        // A missing parameter row means initialisation has not ended.
        return param != null && param.getBoolean("entry.isendinit");
    }

    /**
     * 成本账簿的启用期间，未设置时返回null
     */
    public static DynamicObject getStartPeriod(long costAccountId) {
        DynamicObject param = ParamsHelper.getAcctParam(costAccountId, "entry.startperiod");
        // Having no row and having a period id of 0 both mean there is no start period. Otherwise
        // the bd_period record is read through the cache.
        if (param == null || param.getLong("entry.startperiod") == 0L) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingleFromCache(param.getLong("entry.startperiod"), "bd_period");
    }
}
