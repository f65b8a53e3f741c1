/*
 * Maps account type codes of accounting entries to their display descriptions. The single constant
 * pairs code D with a localized description, which is loaded through the resource manager when the
 * enum initialises.
 */
package kd.fi.cal.common.enums;

import kd.bos.dataentity.resource.ResManager;

// 核算分录的账户类型
public enum AccountTypeEnum {
    STANDARDCOST("D", getStandardCost());

    private String value;
    private String desc;

    private static String getStandardCost() {
        return ResManager.loadKDString("标准成本", "AccountTypeEnum_0", "fi-cal-common", new Object[0]);
    }

    AccountTypeEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
