/*
 * Reads cost-accounting options from one settings record, loaded through getSettingObj by the
 * fixed primary key ID, and converts them for callers. Its multi-select basedata entries become
 * arrays or sets of objects, ids or numbers. Its comma-separated column strings become trimmed
 * strings or string arrays. Separately, it reads enabled purchase-inbound calculation rules to
 * find extension fields and copies those fields' values from a source object to a destination
 * object. It also picks the bill types used for cost-adjustment in and out bills. Most methods
 * start from the same settings record, and the class keeps no state of its own.
 */
package kd.fi.cal.common.helper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.cal.common.util.CommonUtils;

public class CommonSettingHelper {

    /**
     * Primary key of the single cal_setting record that getSettingObj loads, so every settings
     * reader here depends on it.
     */
    public static final long ID = 683799445774680063L;

    /**
     * 费用结转单据类型
     */
    public static DynamicObject[] getExpenseBillType() {
        DynamicObject setting = getSettingObj();
        DynamicObjectCollection col = setting.getDynamicObjectCollection("expensebilltype");
        // The array has one slot per entry. An entry with an empty fbasedataid leaves its slot
        // null rather than shrinking the array; for example, three entries with an empty middle
        // one give [t1, null, t3].
        DynamicObject[] billtypes = new DynamicObject[col.size()];
        for (int i = 0; i < billtypes.length; i++) {
            DynamicObject billTypeDyc = col.get(i).getDynamicObject("fbasedataid");
            if (billTypeDyc != null) {
                billtypes[i] = billTypeDyc;
            }
        }
        return billtypes;
    }

    /**
     * 获取零出入库业务类型id值
     * 
     * @return
     */
    public static Object[] getZeroInOutBizTypeIds() {
        DynamicObject setting = getSettingObj();
        DynamicObjectCollection col = setting.getDynamicObjectCollection("zeroinoutbiztype");
        // As with the bill type array, an entry with no basedata leaves a null id in its slot, so
        // callers see as many elements as configured entries.
        Object[] billtypes = new Object[col.size()];
        for (int i = 0; i < billtypes.length; i++) {
            DynamicObject bizDyc = col.get(i).getDynamicObject("fbasedataid");
            if (bizDyc != null) {
                billtypes[i] = bizDyc.getPkValue();
            }
        }
        return billtypes;
    }

    public static Object[] getExpenseBillTypeIDs() {
        DynamicObject setting = getSettingObj();
        DynamicObjectCollection col = setting.getDynamicObjectCollection("expensebilltype");
        // Same entries as getExpenseBillType but returns primary keys, keeping null slots for
        // empty entries.
        Object[] billtypes = new Object[col.size()];
        for (int i = 0; i < billtypes.length; i++) {
            DynamicObject bizDyc = col.get(i).getDynamicObject("fbasedataid");
            if (bizDyc != null) {
                billtypes[i] = bizDyc.getPkValue();
            }
        }
        return billtypes;
    }

    /**
     * 预计单价计算标准集合
     */
    public static String[] getEstimatestandards() {
        DynamicObject setting = getSettingObj();
        String standards = setting.getString("esstandards");
        // Drops one leading and one trailing comma; e.g. ",a,b," becomes "a,b", which splits to
        // [a, b], and an empty setting splits to one empty string.
        standards = CommonUtils.trimBySign(standards, ",");
        return standards.split(",");
    }

    public static DynamicObject getEsCurrency() {
        DynamicObject setting = getSettingObj();
        return setting.getDynamicObject("escurrency");
    }

    /**
     * 分摊依据集合
     */
    public static String[] getDivideBasis() {
        String divideBasisStr = getDivideBasisStr();
        // An empty setting yields a one-element array holding an empty string, not an empty array.
        return divideBasisStr.split(",");
    }

    public static String getDivideBasisStr() {
        DynamicObject setting = getSettingObj();
        String divideBasisStr = setting.getString("dividebasiscols");
        // Strips at most one comma at each end. ",qty,amount," becomes "qty,amount", but ",,qty"
        // still keeps one leading comma.
        if (divideBasisStr.startsWith(",")) {
            divideBasisStr = divideBasisStr.substring(1, divideBasisStr.length());
        }
        if (divideBasisStr.endsWith(",")) {
            divideBasisStr = divideBasisStr.substring(0, divideBasisStr.length() - 1);
        }
        return divideBasisStr;
    }

    // 获取核算维度字符串，以逗号分隔，首尾无逗号
    public static String getCalDimensionStr() {
        DynamicObject setting = getSettingObj();
        String calDimensionStr = setting.getString("caldimensioncols");
        // Same single-comma trimming as getDivideBasisStr, so a doubled comma at either end leaves
        // one behind.
        if (calDimensionStr.startsWith(",")) {
            calDimensionStr = calDimensionStr.substring(1, calDimensionStr.length());
        }
        if (calDimensionStr.endsWith(",")) {
            calDimensionStr = calDimensionStr.substring(0, calDimensionStr.length() - 1);
        }
        return calDimensionStr;
    }

    // 获取核算维度集合
    public static String[] getCalDimension() {
        String calDimensionStr = getCalDimensionStr();
        return calDimensionStr.split(",");
    }

    public static String[] getGroupCol() {
        DynamicObject setting = getSettingObj();
        String calgroupcols = setting.getString("calgroupcols");
        String[] cur = null;
        List<String> list = new ArrayList<>();
        // Returns null rather than an empty array when the setting is empty, and drops empty
        // pieces; for example, ",a,,b," gives [a, b].
        if (!StringUtils.isEmpty(calgroupcols)) {
            String[] splits = calgroupcols.split(",");
            for (String split : splits) {
                if (!StringUtils.isEmpty(split)) {
                    list.add(split);
                }
            }
            cur = list.toArray(new String[0]);
        }
        return cur;
    }

    public static DynamicObject getSettingObj() {
        return BusinessDataServiceHelper.loadSingleFromCache(ID, "cal_setting");
    }

    /**
     * 通过实体标识获取核算设置中的业务类型编码集合
     *
     * @param entryName
     * @return 具体的业务类型编码集合
     */
    public static Set<String> getBizEntityNumbers(String entryName) {
        DynamicObject setting = getSettingObj();
        DynamicObjectCollection biztypes = setting.getDynamicObjectCollection(entryName);
        Set<String> numbers = new HashSet<>();
        // Entries without basedata are skipped, and repeated numbers collapse because the result
        // is a set.
        for (DynamicObject biztype : biztypes) {
            DynamicObject bizTypeDyc = biztype.getDynamicObject("fbasedataid");
            if (bizTypeDyc == null) {
                continue;
            }
            numbers.add(bizTypeDyc.getString("number"));
        }
        return numbers;
    }

    /**
     * 获取外购入库核算规则中配置的扩展字段
     */
    public static Set<String> getExFieldSet() {
        Set<String> exFieldSet = new HashSet<>();
        QFilter filter = new QFilter("sourcebill.number", QCP.equals, "im_purinbill");
        // Only enabled rules whose source bill is the purchase inbound bill are read.
        filter.and(new QFilter("enable", QCP.equals, "1"));// 获取所有启用状态的规则
        // 过滤所有的配置过的扩展字段
        DynamicObjectCollection purRules = QueryServiceHelper.query("cal_calbillrule",
                "id,fieldmap.calfield,fieldmap.isextendfield", filter.toArray(), null);
        // Each returned row carries one field-map entry of a rule, so a rule contributes every
        // entry flagged as an extension field, and a field named by several rules appears once.
        for (DynamicObject rule : purRules) {
            if (rule.getBoolean("fieldmap.isextendfield")) {
                exFieldSet.add(rule.getString("fieldmap.calfield"));
            }
        }
        return exFieldSet;
    }

    /**
     * 给核算单据反写扩展字段
     *
     * @param exFieldSet 需要设置值的扩展字段
     * @param srcInfo 作为@exFieldSet的字段值的来源
     */
    public static void setExFieldValue(Set<String> exFieldSet, MainEntityType destEntiyType,
                                       MainEntityType srcEntityType, DynamicObject destInfo, DynamicObject srcInfo) {
        if (exFieldSet == null || exFieldSet.isEmpty()) {
            return;
        }
        for (String exField : exFieldSet) {
            IDataEntityProperty srcProperty = srcEntityType.findProperty(exField);
            IDataEntityProperty destProperty = destEntiyType.findProperty(exField);
            // Fields that either entity type lacks are skipped rather than failing the copy.
            if (srcProperty == null || destProperty == null) {
                continue;
            }
            // For a basedata field, the source's "_id" value (the referenced id) is copied, so the
            // destination receives the id under the same field name.
            if (srcProperty instanceof BasedataProp) {
                destInfo.set(exField, srcInfo.get(exField + "_id"));
            } else {
                destInfo.set(exField, srcInfo.get(exField));
            }
        }
    }

    public static void setExFieldValue(MainEntityType destEntiyType, MainEntityType srcEntityType, DynamicObject destInfo,
                                       DynamicObject srcInfo) {
        // Re-reads the rules on every call; the five-argument overload lets a caller pass a set it
        // has already fetched.
        Set<String> exFieldSet = getExFieldSet();
        setExFieldValue(exFieldSet, destEntiyType, srcEntityType, destInfo, srcInfo);
    }

    /**
     * 获取成本调整出库的单据类型
     */
    public static DynamicObject getCostAdjustOutBillType() {
        // The bill type is taken from the caloutbilltypes setting, preferring the standard sales
        // outbound type when it is among the configured entries.
        return getBillType("caloutbilltypes", "im_SalOutBill_STD_BT_S");
    }

    public static DynamicObject getCostAdjustInBillType() {
        return getBillType("calinbilltypes", "im_PurInBill_STD_BT_S");
    }

    private static DynamicObject getBillType(String billTypeName, String defaultBillTypeNum) {
        DynamicObject setting = getSettingObj();
        DynamicObjectCollection billTypes = setting.getDynamicObjectCollection(billTypeName);
        // The default type is looked up by number; if none is found, defaultBillType stays null
        // and no configured entry can match it.
        DynamicObject[] defaultBillTypes = BusinessDataServiceHelper.load("bos_billtype", "billtype",
                new QFilter[] {new QFilter("number", QCP.equals, defaultBillTypeNum)});
        DynamicObject defaultBillType = null;
        if (defaultBillTypes != null && defaultBillTypes.length > 0) {
            defaultBillType = defaultBillTypes[0];
        }
        boolean isContain = false;
        // The configured list contains the default (compared by id string), so the default is
        // returned; otherwise the first configured entry's basedata is returned, which may be
        // null, and an empty list gives null. For example, with the default STD, [X, STD] gives
        // STD and [X, Y] gives X.
        if (billTypes.size() >= 1) {
            for (DynamicObject billtype : billTypes) {
                DynamicObject bizTypeDyc = billtype.getDynamicObject("fbasedataid");
                if (bizTypeDyc == null) {
                    continue;
                }
                if (defaultBillType != null && defaultBillType.getString("id").equals(bizTypeDyc.getString("id"))) {
                    isContain = true;
                    break;
                }
            }
            if (isContain) {
                return defaultBillType;
            } else {
                DynamicObject billTypeDyc = billTypes.get(0);
                if (billTypeDyc == null) {
                    return null;
                }
                return billTypeDyc.getDynamicObject("fbasedataid");
            }
        }
        return null;
    }

    /**
     * 返回不参与库存更新的业务类型的ID集合
     */
    public static Set<Long> getNotUpdBalBizType() {
        DynamicObject setting = getSettingObj();
        DynamicObjectCollection bizTypeColl = setting.getDynamicObjectCollection("notupdatebalance");
        Set<Long> bizTypeIdSet = new HashSet<>(bizTypeColl.size());
        for (DynamicObject bizType : bizTypeColl) {
            DynamicObject bizTypeDyc = bizType.getDynamicObject("fbasedataid");
            if (bizTypeDyc == null) {
                continue;
            }
            // Ids are collected as longs; entries without basedata are skipped.
            bizTypeIdSet.add(bizTypeDyc.getLong("id"));
        }
        return bizTypeIdSet;
    }

    /**
     * 是否启用新的重算计划
     */
    public static Boolean isUseNewPlan() {
        DynamicObject settingObj = getSettingObj();
        return settingObj.getBoolean("usenewplan");
    }

    public static Set<String> getCheckObject() {
        DynamicObject setting = getSettingObj();
        DynamicObjectCollection checkobjects = setting.getDynamicObjectCollection("checkobject");
        Set<String> objectIdSet = new HashSet<>(checkobjects.size());
        for (DynamicObject object : checkobjects) {
            DynamicObject checkDyc = object.getDynamicObject("fbasedataid");
            if (checkDyc == null) {
                continue;
            }
            // Unlike getNotUpdBalBizType, ids are collected as strings.
            objectIdSet.add(checkDyc.getString("id"));
        }
        return objectIdSet;
    }
}
