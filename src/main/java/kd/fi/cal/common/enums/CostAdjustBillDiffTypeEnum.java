/*
 * Maps the difference types produced by cost adjustment bills to their display descriptions. The
 * single constant pairs code A with a localized description, which is loaded through the resource
 * manager when the enum initialises.
 */
package kd.fi.cal.common.enums;

import kd.bos.dataentity.resource.ResManager;

// 成本调整单的差异生成类型
public enum CostAdjustBillDiffTypeEnum {
    ORDER_DIFF("A", getOrderDiff());

    private String value;
    private String desc;

    private static String getOrderDiff() {
        return ResManager.loadKDString("订单差异", "CostAdjustBillDiffTypeEnum_0", "fi-cal-common", new Object[0]);
    }

    CostAdjustBillDiffTypeEnum(String value, String desc) {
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
