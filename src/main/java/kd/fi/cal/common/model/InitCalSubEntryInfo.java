/*
 * Mutable holder for the amounts of one imported initial accounting sub-entry: price, amount and
 * cost difference, plus the year's in and issue costs with their differences. Each amount is a
 * BigDecimal behind a plain getter and setter.
 */
package kd.fi.cal.common.model;

import java.math.BigDecimal;

/**
 * 引入的初始核算单子分录信息，金额默认为0
 */
public class InitCalSubEntryInfo {

    /**
     * Every field starts at BigDecimal.ZERO, so a getter returns zero rather than null until
     * something is set. The setters do not check for null, so passing null replaces the zero.
     */
    private BigDecimal price = BigDecimal.ZERO;

    private BigDecimal amount = BigDecimal.ZERO;

    private BigDecimal costdiff = BigDecimal.ZERO;

    private BigDecimal yearincost = BigDecimal.ZERO;

    private BigDecimal yearincostdiff = BigDecimal.ZERO;

    private BigDecimal yearissuecost = BigDecimal.ZERO;

    private BigDecimal yearissuecostdiff = BigDecimal.ZERO;

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getCostdiff() {
        return costdiff;
    }

    public void setCostdiff(BigDecimal costdiff) {
        this.costdiff = costdiff;
    }

    public BigDecimal getYearincost() {
        return yearincost;
    }

    public void setYearincost(BigDecimal yearincost) {
        this.yearincost = yearincost;
    }

    public BigDecimal getYearincostdiff() {
        return yearincostdiff;
    }

    public void setYearincostdiff(BigDecimal yearincostdiff) {
        this.yearincostdiff = yearincostdiff;
    }

    public BigDecimal getYearissuecost() {
        return yearissuecost;
    }

    public void setYearissuecost(BigDecimal yearissuecost) {
        this.yearissuecost = yearissuecost;
    }

    public BigDecimal getYearissuecostdiff() {
        return yearissuecostdiff;
    }

    public void setYearissuecostdiff(BigDecimal yearissuecostdiff) {
        this.yearissuecostdiff = yearissuecostdiff;
    }
}
