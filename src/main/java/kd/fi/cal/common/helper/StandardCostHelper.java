/*
 * Builds standard cost data for cost calculation. getCalDimensionSet splits a comma list of
 * dimension fields into an ordered set. getStandardCost walks the query parameters grouped by org
 * and account, looks up each account's cost type, asks InitCalBillHelper for the material's
 * per-subelement standard prices, and appends one row per price to an in-memory DataSet.
 */
package kd.fi.cal.common.helper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.algo.datatype.DateType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 标准成本
 */
public class StandardCostHelper {

    /**
     * 核算设置中的成本计算维度字段
     *
     * @param calDimensionStr 逗号分隔的维度字段
     */
    public static Set<String> getCalDimensionSet(String calDimensionStr) {
        // The LinkedHashSet keeps first-seen order and drops repeats; for example, " a, b,,a "
        // gives [a, b]. A null input gives an empty set.
        Set<String> calDimensionSet = new LinkedHashSet<>(8);
        if (calDimensionStr == null) {
            return calDimensionSet;
        }
        for (String dimension : calDimensionStr.split(",")) {
            if (!dimension.trim().isEmpty()) {
                calDimensionSet.add(dimension.trim());
            }
        }
        return calDimensionSet;
    }

    /**
     * 按分录获取各成本子要素的单位标准成本
     *
     * @param paramsByOrgAcct key：核算组织ID_成本账簿ID，value：分录的查询参数
     * @return 列 element、subelement、entryid、material、standardprice
     */
    public DataSet getStandardCost(Map<String, List<Map<String, Object>>> paramsByOrgAcct, Boolean flag) {
        // The column order must match the arrays appended below, and standardprice is given no
        // type here.
        RowMeta rowMeta = new RowMeta(new Field[]{
                new Field("element", DateType.LongType),
                new Field("subelement", DateType.LongType),
                new Field("entryid", DateType.LongType),
                new Field("material", DateType.LongType),
                new Field("standardprice", null)});
        DataSetBuilder builder = Algo.create(this.getClass().getName()).createDataSetBuilder(rowMeta);
        for (Map.Entry<String, List<Map<String, Object>>> entry : paramsByOrgAcct.entrySet()) {
            // The key has the form orgId_accountId, so the part after the first underscore is the
            // account id; for example, "100_200" gives 200. A key without an underscore throws
            // ArrayIndexOutOfBoundsException.
            long costAccountId = Long.parseLong(entry.getKey().split("_")[1]);
            DynamicObject costAccount = QueryServiceHelper.queryOne("cal_bd_costaccount", "costtype",
                    new QFilter("id", "=", costAccountId).toArray());
            // A missing account gives cost type 0, and that 0 is still passed on to the cost
            // query.
            long costTypeId = costAccount == null ? 0L : costAccount.getLong("costtype");
            for (Map<String, Object> param : entry.getValue()) {
                // Each param map must hold a Long under material. mversion and auxpty may be
                // absent and then become 0 through getLong, while date and uniqueID are passed on
                // unchanged.
                long materialId = (Long) param.get("material");
                for (DynamicObject costInfo : InitCalBillHelper.queryOneMatCostInfo(costTypeId, materialId,
                        getLong(param.get("mversion")), getLong(param.get("auxpty")),
                        "entryentity.element as element,entryentity.subelement as subelement,entryentity.standardprice as standardprice",
                        (Date) param.get("date"))) {
                    BigDecimal standardPrice = costInfo.getBigDecimal("standardprice");
                    // uniqueID fills the entryid column, so each row ties back to the entry that
                    // asked for it. An entry with several subelements yields several rows.
                    builder.append(new Object[]{costInfo.getLong("element"), costInfo.getLong("subelement"),
                            param.get("uniqueID"), materialId, standardPrice});
                }
            }
        }
        return builder.build();
    }

    /**
     * Parses through toString, so a Long, an Integer or a numeric string all work; null maps to 0.
     */
    private static long getLong(Object value) {
        return value == null ? 0L : Long.parseLong(value.toString());
    }
}
