/*
 * Holds four single-letter codes, A through D, and each code stands for one kind of cost account
 * book.
 */
package kd.fi.cal.common.constant;

public class CostAccountType {
    /**
     * 公司成本账簿类型
     */
    public static final String COMPANY = "A";

    /**
     * 集团成本账簿类型
     */
    public static final String GROUP = "B";

    /**
     * 利润中心成本账簿
     */
    public static final String PROFIT_CENTER = "C";

    /**
     * 法人集团成本账簿
     */
    public static final String LEGAL_GROUP ="D";
}
