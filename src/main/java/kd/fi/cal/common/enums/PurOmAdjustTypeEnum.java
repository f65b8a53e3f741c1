/*
 * Lists the kinds of entry change: delete as "A", add as "B" and update as "C". Each kind carries
 * a localized label, and a static lookup maps a code string back to its constant.
 */
package kd.fi.cal.common.enums;

import kd.bos.dataentity.resource.ResManager;

// 委外获取的分录变化类型
public enum PurOmAdjustTypeEnum {
    ADJUST_DELETE("A", getDeleteType()),
    ADJUST_ADD("B", getAddType()),
    ADJUST_UPDATE("C", getUpdateType());


    private String value;
    private String desc;
    private static String getDeleteType() {
        return ResManager.loadKDString("删除分录", "PurOmAdjustTypeEnum_1", "fi-cal-common", new Object[0]);
    }
    private static String getAddType() {
        return ResManager.loadKDString("追加分录", "PurOmAdjustTypeEnum_2", "fi-cal-common", new Object[0]);
    }
    private static String getUpdateType() {
        return ResManager.loadKDString("更新分录", "PurOmAdjustTypeEnum_3", "fi-cal-common", new Object[0]);
    }

    PurOmAdjustTypeEnum(String value,String desc){
        this.value=value;
        this.desc=desc;
    }
    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Overloads the instance getValue and returns the constant whose code equals value. A null or
     * unknown value returns null.
     */
    public static PurOmAdjustTypeEnum getValue(String value) {
        for (PurOmAdjustTypeEnum adjustTypenum : PurOmAdjustTypeEnum.values()) {
            if (value!=null&&adjustTypenum.value.equals(value)) {
                return adjustTypenum;
            }
        }
        return null;
    }

}
