// Stand-in of the kd.bos platform: org services computed from bos_org records (functions such as
// "05" inventory, "10" accounting, "12"; the company) and bos_org_biz relation records.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    public static boolean checkOrgFunction(Long orgId, String orgFunction) {
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "orgfunctions", new QFilter("id", "=", orgId).toArray());
        return org != null && Arrays.asList(org.getString("orgfunctions").split(",")).contains(orgFunction);
    }

    private static List<Long> related(String selectField, String orgField, Long orgId, String fromViewType, String toViewType) {
        QFilter filter = new QFilter(orgField, "=", orgId).and("fromviewtype", "=", fromViewType).and("toviewtype", "=", toViewType);
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_org_biz", selectField, filter.toArray(), "id")) {
            ids.add(row.getLong(selectField));
        }
        return ids;
    }

    public static List<Long> getAllToOrg(String fromViewType, String toViewType, Long orgId) {
        if (!checkOrgFunction(orgId, fromViewType)) {
            throw new KDBizException("org " + orgId + " has no function " + fromViewType);
        }
        return related("toorg", "fromorg", orgId, fromViewType, toViewType);
    }

    public static List<Long> getFromOrgs(String fromViewType, Long orgId, String toViewType) {
        List<Long> ids = related("fromorg", "toorg", orgId, toViewType, fromViewType);
        return ids.isEmpty() ? null : ids;
    }

    public static Map<String, Object> getCompanyByOrg(Long orgId, boolean b1, boolean b2) {
        Map<String, Object> map = new HashMap<>(4);
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "company,company.number", new QFilter("id", "=", orgId).toArray());
        if (org != null && org.getLong("company") != 0L) {
            map.put("id", org.getLong("company"));
            map.put("number", org.getString("company.number"));
        }
        return map;
    }

    public static List<Long> filterOrgDuty(List<Long> orgIds, String orgFunction) {
        List<Long> ids = new ArrayList<>();
        for (Long orgId : orgIds) {
            if (checkOrgFunction(orgId, orgFunction)) {
                ids.add(orgId);
            }
        }
        return ids;
    }
}
