/*
 * Value object for one cost subelement of a material, with its element id and unit standard cost,
 * all set once in the constructor.
 */
package kd.fi.cal.common.model;

import java.math.BigDecimal;

/**
 * 物料某一成本子要素的单位标准成本
 */
public class MaterialCostInfo {

    private long costElementId;

    private long costSubElementId;

    private BigDecimal unitStandardCost;

    public MaterialCostInfo(long costElementId, long costSubElementId, BigDecimal unitStandardCost) {
        this.costElementId = costElementId;
        this.costSubElementId = costSubElementId;
        this.unitStandardCost = unitStandardCost;
    }

    /**
     * Boxes the primitive id as a Long, so the result is never null.
     */
    public Long getSubElementId() {
        return costSubElementId;
    }

    public BigDecimal getStandardCost() {
        return unitStandardCost;
    }
}
