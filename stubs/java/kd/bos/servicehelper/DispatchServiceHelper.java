// Stand-in of the kd.bos platform: the services other apps offer, computed from records in the
// stand-in store. MaterialCategoryService reads bd_materialcategoryinfo (org, material, category);
// DapCommonOperationService.whiteListOperation adds ("audit") or removes ("unaudit") ai_whitelist
// records of entity and bill id.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Answers a fixed set of service calls from stored records in this stub: the cloud and app
 * arguments are ignored, whereas the platform uses them to reach the named service of another app.
 * Category lookups read bd_materialcategoryinfo per org, the white-list call saves or deletes
 * ai_whitelist records, and any other service and method name throws
 * UnsupportedOperationException.
 */
public class DispatchServiceHelper {

    @SuppressWarnings("unchecked")
    public static Object invokeBizService(String cloud, String app, String service, String method, Object... params) {
        switch (service + "." + method) {
            case "MaterialCategoryService.getMaterialByOrgAndMaterialCategory":
                return materialsByCategory((Map<Long, Set<Long>>) params[0]);
            case "MaterialCategoryService.getMaterialCategoryByOrgAndMaterial":
                return categoryByMaterial((Map<Long, Set<Long>>) params[0]);
            case "DapCommonOperationService.whiteListOperation":
                whiteList((String) params[0], (String) params[1], (Collection<Long>) params[2]);
                return null;
            default:
                throw new UnsupportedOperationException(service + "." + method);
        }
    }

    private static List<DynamicObject> assignments(Long orgId, String field, Set<Long> ids) {
        QFilter filter = new QFilter("org", "=", orgId);
        if (ids != null) {
            filter.and(field, "in", ids);
        }
        return QueryServiceHelper.query("bd_materialcategoryinfo", "material,materialcategory", filter.toArray(), "id");
    }

    private static Map<Long, Map<Long, Set<Long>>> materialsByCategory(Map<Long, Set<Long>> params) {
        Map<Long, Map<Long, Set<Long>>> result = new HashMap<>();
        for (Map.Entry<Long, Set<Long>> e : params.entrySet()) {
            Map<Long, Set<Long>> byCategory = new HashMap<>();
            for (DynamicObject row : assignments(e.getKey(), "materialcategory", e.getValue())) {
                byCategory.computeIfAbsent(row.getLong("materialcategory"), k -> new HashSet<>()).add(row.getLong("material"));
            }
            result.put(e.getKey(), byCategory);
        }
        return result;
    }

    private static Map<Long, Map<Long, Long>> categoryByMaterial(Map<Long, Set<Long>> params) {
        Map<Long, Map<Long, Long>> result = new HashMap<>();
        for (Map.Entry<Long, Set<Long>> e : params.entrySet()) {
            Map<Long, Long> byMaterial = new HashMap<>();
            for (DynamicObject row : assignments(e.getKey(), "material", e.getValue())) {
                byMaterial.put(row.getLong("material"), row.getLong("materialcategory"));
            }
            result.put(e.getKey(), byMaterial);
        }
        return result;
    }

    private static void whiteList(String entityNumber, String operation, Collection<Long> billIds) {
        if ("audit".equals(operation)) {
            List<DynamicObject> records = new ArrayList<>();
            for (Long billId : billIds) {
                DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType("ai_whitelist"));
                record.set("entitynumber", entityNumber);
                record.set("billid", billId);
                records.add(record);
            }
            SaveServiceHelper.save(records.toArray(new DynamicObject[0]));
        } else if ("unaudit".equals(operation)) {
            QFilter filter = new QFilter("entitynumber", "=", entityNumber).and("billid", "in", billIds);
            List<Object> ids = new ArrayList<>();
            for (DynamicObject row : QueryServiceHelper.query("ai_whitelist", "id", filter.toArray())) {
                ids.add(row.get("id"));
            }
            DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("ai_whitelist"), ids.toArray());
        }
    }
}
