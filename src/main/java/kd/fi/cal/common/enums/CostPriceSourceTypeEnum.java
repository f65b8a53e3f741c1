/*
 * Defines the cost price source codes as single letters from A to K, each paired with a designated
 * flag of "1" or "0" and a localized label, and provides static helpers that maintain a
 * comma-delimited string of these codes. The helpers split the string on commas, drop empty
 * tokens, and then either rebuild the string or read from it. Rebuilt strings are wrapped in
 * leading and trailing commas, so a single code becomes ",A,". Codes are matched against the enum
 * only when a flag or a label is needed.
 */
package kd.fi.cal.common.enums;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;

public enum CostPriceSourceTypeEnum {
    /**
     * Each constant passes its code, its designated flag and its label. The labels are computed by
     * the static helpers below when the enum class initializes, so each constant keeps the text
     * resolved at that moment.
     */
    DOCUMENT_SPECIFICATION("A", "1", getDocumentSpecification()),
    CALCULATE_IN_SPECIFICATION("B", "1", getCalculateInSpecification()),
    EXP_BILL_SPECIFICATION("C", "1", getExpBillSpecification()),
    PAY_ABLE_SPECIFICATION("D", "1", getPayableSpecification()),
    COST_PAY_ABLE_SPECIFICATION("E", "1", getCostPayableSpecification()),
    GROUP_COST_SPECIFICATION("F", "0", getGroupCostSpecification()),
    GET_COST_SPECIFICATION("G", "0",getCostSpecification()),
    CALCULATE_COST_SPECIFICATION("H", "0",getCalculateCostSpecification()),
    FEE_TEMP_SPECIFICATION("I", "1",getFeeTempSpecification()),
    FEE_SHARE_SPECIFICATION("J", "1",getFeeShareSpecification()),
    STAND_COST_SPECIFICATION("K", "1",getStandCostSpecification());


    /**
     * Each helper passes the Chinese label, a resource key numbered by constant and the
     * fi-cal-common module name to ResManager.loadKDString.
     */
    private static String getDocumentSpecification() {
        return ResManager.loadKDString("单据指定", "CostPriceSourceTypeEnum_0", "fi-cal-common", new Object[0]);
    }

    private static String getCalculateInSpecification() {
        return ResManager.loadKDString("入库汇总核算",
                "CostPriceSourceTypeEnum_1", "fi-cal-common", new Object[0]);
    }

    private static String getExpBillSpecification() {
        return ResManager.loadKDString("异常成本处理",
                "CostPriceSourceTypeEnum_2", "fi-cal-common", new Object[0]);
    }

    private static String getPayableSpecification() {
        return ResManager.loadKDString("应付反写",
                "CostPriceSourceTypeEnum_3", "fi-cal-common", new Object[0]);
    }

    private static String getCostPayableSpecification() {
        return ResManager.loadKDString("成本反写",
                "CostPriceSourceTypeEnum_4", "fi-cal-common", new Object[0]);
    }

    private static String getGroupCostSpecification() {
        return ResManager.loadKDString("成组成本",
                "CostPriceSourceTypeEnum_5", "fi-cal-common", new Object[0]);
    }
    private static String getCostSpecification() {
        return ResManager.loadKDString("取价成本",
                "CostPriceSourceTypeEnum_6", "fi-cal-common", new Object[0]);
    }
    private static String getCalculateCostSpecification() {
        return ResManager.loadKDString("计算成本",
                "CostPriceSourceTypeEnum_7", "fi-cal-common", new Object[0]);
    }
    private static String getFeeTempSpecification() {
        return ResManager.loadKDString("费用暂估",
                "CostPriceSourceTypeEnum_8", "fi-cal-common", new Object[0]);
    }
    private static String getFeeShareSpecification() {
        return ResManager.loadKDString("费用分摊",
                "CostPriceSourceTypeEnum_9", "fi-cal-common", new Object[0]);
    }
    private static String getStandCostSpecification() {
        return ResManager.loadKDString("同步取标准成本",
                "CostPriceSourceTypeEnum_10", "fi-cal-common", new Object[0]);
    }

    /**
     * Either "1" or "0". getDesignatedByCostPriceSource reads it from the last recognized code in
     * a source string.
     */
    private String designated;

    public String getDesignated() {
        return designated;
    }

    /**
     * The one-letter code that appears as a token in the comma-delimited source strings.
     */
    private String value;

    public String getValue() {
        return value;
    }

    private String desc;

    public String getDesc() {
        return desc;
    }

    /**
     * Parameter order is value, then designated, then desc, which matches the order of arguments
     * in each constant.
     */
    CostPriceSourceTypeEnum(String value,String designated, String desc) {
        this.value = value;
        this.designated = designated;
        this.desc = desc;
    }

    /**
     * Linear, case-sensitive search over all constants. A null or unknown value returns null
     * because equals never matches it.
     */
    public static CostPriceSourceTypeEnum getEnumByValue(String value) {
        for (CostPriceSourceTypeEnum type : CostPriceSourceTypeEnum.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
    /**
     * Returns the matched code wrapped in commas, so "C" gives ",C,". An unknown code gives null.
     */
    public static String getValueStrBySourceValue(String value) {
        for (CostPriceSourceTypeEnum type : CostPriceSourceTypeEnum.values()) {
            if (type.getValue().equals(value)) {
                String  valueStr=type.getValue();
                valueStr=","+valueStr+",";
                return valueStr;
            }
        }
        return null;
    }

    /**
     * 增加取价来源单据标识字符串
     */
    public static String getCostPriceSourceValue(String oldCostPriceSource,String newValue) {
        // Moves newValue to the end of the list. For example, old ",A,C," with new "A" gives the
        // tokens A and C, skips A, builds "C,A" and returns ",C,A,". When old is empty, or holds
        // only commas, the result is just ",A,".
        String newCostPriceSource = null;
        if (StringUtils.isEmpty(oldCostPriceSource)) {
            newCostPriceSource = newValue;
        } else {
            // Splitting ",A,C," yields empty tokens at the ends, so empty tokens are dropped
            // before any comparison.
            List<String> costPriceSourceList = new ArrayList<>();
            String[] oldCostPriceSources = oldCostPriceSource.split(",");
            if (oldCostPriceSources != null) {
                for (String oldCostPriceSourcestr : oldCostPriceSources) {
                    if (!StringUtils.isEmpty(oldCostPriceSourcestr)) {
                        costPriceSourceList.add(oldCostPriceSourcestr);
                    }
                }
            }
            if (costPriceSourceList.isEmpty()) {
                newCostPriceSource = newValue;
            } else {
                StringBuilder pricesourcesb=new StringBuilder();
                for(int i=0;i<costPriceSourceList.size();i++){
                    String priceSource= costPriceSourceList.get(i);
                    // Every existing copy of newValue is skipped here, so after the append below
                    // it appears exactly once, in the last position.
                    if(!newValue.equals(priceSource)){
                        pricesourcesb.append(priceSource);
                        pricesourcesb.append(",");
                    }
                }
                pricesourcesb.append(newValue);
                newCostPriceSource =pricesourcesb.toString();
            }
        }
        // The surrounding commas let a caller test for a code by searching for ",X," without also
        // matching a longer token.
        newCostPriceSource =","+newCostPriceSource+",";
        return newCostPriceSource;
    }
    /**
     * 删除取价来源单据标识字符串
     */
    public static String getDeleteCostPriceSourceValue(String oldCostPriceSource,String delete) {
        // The default is a single space. For an empty input this space is returned as is, without
        // commas.
        String newCostPriceSource = " ";
        if (StringUtils.isEmpty(oldCostPriceSource)) {
            return newCostPriceSource;
        }
        List<String> costPriceSourceList = new ArrayList<>();
        String[] oldCostPriceSources = oldCostPriceSource.split(",");
        if (oldCostPriceSources != null) {
            for (String oldCostPriceSourcestr : oldCostPriceSources) {
                if (!StringUtils.isEmpty(oldCostPriceSourcestr)) {
                    costPriceSourceList.add(oldCostPriceSourcestr);
                }
            }
        }
        if (costPriceSourceList.isEmpty()) {
            return newCostPriceSource;
        } else {
            // Keeps every token except those equal to delete. For example, ",A,C,A," with delete
            // "A" keeps only "C,".
            StringBuilder pricesourcesb=new StringBuilder();
            for(int i=0;i<costPriceSourceList.size();i++){
                String priceSource= costPriceSourceList.get(i);
                if(!delete.equals(priceSource)){
                    pricesourcesb.append(priceSource);
                    pricesourcesb.append(",");
                }
            }
            // Strips the trailing comma. When every token was removed the builder is empty, so the
            // single-space default stays and the method returns ", ,".
            if( pricesourcesb.length()>0) {
                newCostPriceSource =pricesourcesb.substring(0,pricesourcesb.length()-1);
            }
        }
        newCostPriceSource =","+newCostPriceSource+",";
        return newCostPriceSource;
    }
    /**
     * Returns "0" when the string is empty or has no recognized code. Otherwise it returns the
     * flag of the last recognized code.
     */
    public static String getDesignatedByCostPriceSource(String oldCostPriceSource) {
        String  designated="0";
        if (StringUtils.isEmpty(oldCostPriceSource)) {
            return designated;
        }
        List<String> costPriceSourceList = new ArrayList<>();
        String[] oldCostPriceSources = oldCostPriceSource.split(",");
        if (oldCostPriceSources != null) {
            for (String oldCostPriceSourcestr : oldCostPriceSources) {
                if (!StringUtils.isEmpty(oldCostPriceSourcestr)) {
                    costPriceSourceList.add(oldCostPriceSourcestr);
                }
            }
        }
        if (costPriceSourceList.isEmpty()) {
            return designated;
        } else {
            // The last recognized code wins and unknown codes are skipped. For example, ",F,A,"
            // gives A's "1", while ",A,F," gives F's "0", and ",A,Z," still gives "1".
            for(int i=0;i<costPriceSourceList.size();i++){
                String priceSource= costPriceSourceList.get(i);
                CostPriceSourceTypeEnum costPriceSourceTypeEnum = getEnumByValue(priceSource);
                if (costPriceSourceTypeEnum != null) {
                    designated=costPriceSourceTypeEnum.getDesignated();
                }
            }
        }
        return designated;
    }
    /**
     * The three positional parameters, in order, are the source string, the designated flag and
     * the entry id.
     */
    public static String getCostpriceSourceSql() {
        return " update t_cal_calcostrecordentry set fcostpricesource = ?,fdesignatedcost = ? where fentryid = ?";
    }
    /**
     * Returns the final non-empty token as it is, without checking it against the enum. For
     * example, ",A,Z," gives "Z". Empty input, or input with only commas, gives null.
     */
    public static String getLastByCostPriceSource(String oldCostPriceSource) {
        if (StringUtils.isEmpty(oldCostPriceSource)) {
            return null;
        }
        List<String> costPriceSourceList = new ArrayList<>();
        String[] oldCostPriceSources = oldCostPriceSource.split(",");
        if (oldCostPriceSources != null) {
            for (String oldCostPriceSourcestr : oldCostPriceSources) {
                if (!StringUtils.isEmpty(oldCostPriceSourcestr)) {
                    costPriceSourceList.add(oldCostPriceSourcestr);
                }
            }
        }
        if (costPriceSourceList.isEmpty()) {
            return null;
        } else {
            return costPriceSourceList.get(costPriceSourceList.size()-1);
        }
    }
    /**
     * Maps each recognized code to its label and joins the labels with commas. Duplicates are kept
     * and unknown codes are skipped, so ",A,Z,A," gives the label of A twice. The method returns
     * null when nothing is recognized.
     */
    public static String getAllNameByCostPriceSources(String oldCostPriceSource) {
        if (StringUtils.isEmpty(oldCostPriceSource)) {
            return null;
        }
        List<String> costPriceSourceList = new ArrayList<>();
        String[] oldCostPriceSources = oldCostPriceSource.split(",");
        if (oldCostPriceSources != null) {
            for (String oldCostPriceSourcestr : oldCostPriceSources) {
                if (!StringUtils.isEmpty(oldCostPriceSourcestr)) {
                    costPriceSourceList.add(oldCostPriceSourcestr);
                }
            }
        }
        if (costPriceSourceList.isEmpty()) {
            return null;
        } else {
            StringBuilder nameSb=new StringBuilder();
            for(int i=0;i<costPriceSourceList.size();i++){
                String priceSource= costPriceSourceList.get(i);
                CostPriceSourceTypeEnum costPriceSourceTypeEnum = getEnumByValue(priceSource);
                if (costPriceSourceTypeEnum != null) {
                    nameSb.append(costPriceSourceTypeEnum.getDesc());
                    nameSb.append(",");
                }
            }
            if(nameSb.length()>0) {
                return nameSb.substring(0,nameSb.length()-1);
            }
        }
        return null;
    }
    /*
     * 获取带逗号取价来源标识
     */
    public static String getCostPriceSourceValue(String costPriceSource) {
        // Normalizes a source string by removing duplicates while keeping the order of first
        // appearance. For example, "A,,C,A" becomes ",A,C,". Empty input returns the single space
        // without commas.
        String newCostPriceSource = " ";
        if (StringUtils.isEmpty(costPriceSource)) {
            return newCostPriceSource;
        }
        List<String> costPriceSourceList = new ArrayList<>();
        String[] oldCostPriceSources = costPriceSource.split(",");
        if (oldCostPriceSources != null) {
            for (String oldCostPriceSourcestr : oldCostPriceSources) {
                if (!StringUtils.isEmpty(oldCostPriceSourcestr)) {
                    // The contains check keeps the first occurrence of each code. This differs
                    // from the add helper, which moves the repeated code to the end.
                    if (!costPriceSourceList.contains(oldCostPriceSourcestr)) {
                        costPriceSourceList.add(oldCostPriceSourcestr);
                    }
                }
            }
        }
        if (costPriceSourceList.isEmpty()) {
            return newCostPriceSource;
        } else {
            StringBuilder pricesourcesb=new StringBuilder();
            for(int i=0;i<costPriceSourceList.size();i++){
                String priceSource= costPriceSourceList.get(i);
                pricesourcesb.append(priceSource);
                pricesourcesb.append(",");
            }
            if( pricesourcesb.length()!=0) {
                newCostPriceSource =pricesourcesb.substring(0,pricesourcesb.length()-1);
            }
        }
        newCostPriceSource =","+newCostPriceSource+",";
        return newCostPriceSource;
    }

}
