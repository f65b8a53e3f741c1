/*
 * Holds a cost account's standard cost switch, its element-based flag and its cost type id and
 * name. All four fields are set only in the constructor.
 */
package kd.fi.cal.common.model;

/**
 * 成本账簿的标准成本、按要素核算及成本类型信息
 */
public class CostAccountInfo {

    private boolean enableStd;

    // 是否按成本要素核算
    private boolean calBySubElement;

    private long costTypeId;

    private String costTypeName;

    public CostAccountInfo(boolean enableStd, boolean calBySubElement, long costTypeId, String costTypeName) {
        this.enableStd = enableStd;
        this.calBySubElement = calBySubElement;
        this.costTypeId = costTypeId;
        this.costTypeName = costTypeName;
    }

    public boolean isEnableStd() {
        return enableStd;
    }

    public boolean isCalBySubElement() {
        return calBySubElement;
    }
}
