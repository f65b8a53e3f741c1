/*
 * Reads cal_fieldmapconfig, where each target field has entry rows that name a bill type and that
 * bill's field. It indexes the rows for the given bill types in three shapes: target field to bill
 * field, bill field to target field, and bill field to every target field. All three return null
 * for null or empty input rather than an empty map, and close the queried DataSet when done.
 */
package kd.fi.cal.common.helper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CalFieldMapHelper {

    /**
     * 获取传值字段(生成的单据字段)对应的某单据信息
     * @param billTypes 单据编码
     */
    public Map<String, Map<String, String>> getBillFields(Set<String> billTypes) {
        // Returns null, not an empty map, so callers must check for it.
        if (billTypes == null || billTypes.isEmpty()) {
            return null;
        }
        // A bill type with no config rows gets no key in the result.
        Map<String, Map<String, String>> resultMap = new HashMap<>(16);
        QFilter q = new QFilter("entryentity.billtype", "in", billTypes);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cal_fieldmapconfig",
                "calfield,entryentity.billtype,entryentity.billfield", q.toArray(), null)) {
            for (Row row : dataSet) {
                String calField = row.getString("calfield");
                String billType = row.getString("entryentity.billtype");
                String billField = row.getString("entryentity.billfield");
                Map<String, String> fields = resultMap.get(billType);
                if (fields == null) {
                    fields = new HashMap<>(16);
                    resultMap.put(billType, fields);
                }
                // If two rows of one bill type share a target field, the later row in query order
                // wins.
                fields.put(calField, billField);
            }
        }
        return resultMap;
    }


    /**
     * 获取相关单据字段对应的传值字段(生成的单据字段)信息
     * @param billTypes 单据编码
     */
    @Deprecated
    public Map<String, Map<String, String>> getBizBillFields(Set<String> billTypes) {
        if (billTypes == null || billTypes.isEmpty()) {
            return null;
        }
        Map<String, Map<String, String>> resultMap = new HashMap<>(16);
        QFilter q = new QFilter("entryentity.billtype", "in", billTypes);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cal_fieldmapconfig",
                "calfield,entryentity.billtype,entryentity.billfield", q.toArray(), null)) {
            for (Row row : dataSet) {
                String calField = row.getString("calfield");
                String billType = row.getString("entryentity.billtype");
                String billField = row.getString("entryentity.billfield");
                Map<String, String> fields = resultMap.get(billType);
                if (fields == null) {
                    fields = new HashMap<>(16);
                    resultMap.put(billType, fields);
                }
                // Keyed the other way round, so when one bill field feeds several target fields
                // only the last one remains; getBizBillField2CalBillFields keeps them all in a
                // set.
                fields.put(billField, calField);
            }
        }
        return resultMap;
    }



    /**
     * 获取相关单据字段对应的传值字段(生成的单据字段)信息
     * @param billTypes 单据编码
     * @return map单据编码为key 相关字段信息为解析集合
     */
    public Map<String, Map<String, Set<String>>> getBizBillField2CalBillFields(Set<String> billTypes) {
        if (billTypes == null || billTypes.isEmpty()) {
            return null;
        }
        Map<String, Map<String, Set<String>>> resultMap = new HashMap<>(16);
        QFilter q = new QFilter("entryentity.billtype", "in", billTypes);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cal_fieldmapconfig",
                "calfield,entryentity.billtype,entryentity.billfield", q.toArray(), null)) {
            for (Row row : dataSet) {
                String calField = row.getString("calfield");
                String billType = row.getString("entryentity.billtype");
                String billField = row.getString("entryentity.billfield");

                // Builds bill type to bill field to target fields; e.g. rows (f1, T, b1) and (f2,
                // T, b1) give T -> b1 -> {f1, f2}.
                Map<String, Set<String>> fields = resultMap.computeIfAbsent(billType, k -> new HashMap<>(16));

                Set<String> calFields = fields.computeIfAbsent(billField, k -> new HashSet<>(4));

                calFields.add(calField);
            }
        }
        return resultMap;
    }

}
