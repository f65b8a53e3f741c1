/*
 * Reads cost subelements from cad_subelement and returns each one as a two-slot array holding the
 * subelement id and then the element id. One method lists every enabled row in number order; the
 * other resolves the fixed default material subelement.
 */
package kd.fi.cal.common.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 成本要素
 */
public class CostElementHelper {

    /**
     * 缺省的材料成本子要素
     */
    public static final long DEFAULT_MATERIAL_SUBELEMENT = 773175233367685120L;

    /**
     * 获取所有启用的成本子要素：[0]为子要素，[1]为要素
     */
    public static List<Long[]> getAllCostEle4InitBill() {
        // Each array is {subelement id, element id}. Rows come sorted by number, and when no row
        // matches the list is empty rather than null.
        List<Long[]> elements = new ArrayList<>(16);
        for (DynamicObject subElement : QueryServiceHelper.query("cad_subelement", "id,element",
                new QFilter("enable", "=", true).toArray(), "number")) {
            elements.add(new Long[]{subElement.getLong("id"), subElement.getLong("element")});
        }
        return elements;
    }

    /**
     * 缺省材料成本要素：[0]为子要素，[1]为要素
     */
    public static Long[] getDefaultMaterialElements() {
        DynamicObject subElement = QueryServiceHelper.queryOne("cad_subelement", "id,element",
                new QFilter("id", "=", DEFAULT_MATERIAL_SUBELEMENT).toArray());
        // If the default subelement row is missing, the element id falls back to 0 while slot 0
        // still holds the constant, so callers always get a two-slot pair.
        long elementId = subElement == null ? 0L : subElement.getLong("element");
        return new Long[]{DEFAULT_MATERIAL_SUBELEMENT, elementId};
    }
}
