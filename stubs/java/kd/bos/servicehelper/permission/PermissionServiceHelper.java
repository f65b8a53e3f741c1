// Stand-in of the kd.bos platform: permissions computed from perm_userorg records, each granting a
// user an org for an entity and permission item. A view type limits the orgs to that function.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public class PermissionServiceHelper {

    private static List<Long> grantedOrgs(QFilter filter, String viewType) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("perm_userorg", "org", filter.toArray(), "id")) {
            long org = row.getLong("org");
            if (!ids.contains(org) && (viewType == null || OrgUnitServiceHelper.checkOrgFunction(org, viewType))) {
                ids.add(org);
            }
        }
        return ids;
    }

    public static HasPermOrgResult getAllPermOrgs(Long userId, String viewType, String appId, String entityNum, String permItem) {
        QFilter filter = new QFilter("user", "=", userId).and("entitynum", "=", entityNum).and("permitem", "=", permItem);
        return new HasPermOrgResult(grantedOrgs(filter, viewType));
    }

    public static int checkPermission(Long userId, Long orgId, String viewType, String appId, String entityNum, String permItem) {
        QFilter filter = new QFilter("user", "=", userId).and("org", "=", orgId).and("entitynum", "=", entityNum).and("permitem", "=", permItem);
        return grantedOrgs(filter, viewType).isEmpty() ? 0 : 1;
    }

    public static HasPermOrgResult getUserHasPermOrgs(Long userId) {
        return new HasPermOrgResult(grantedOrgs(new QFilter("user", "=", userId), null));
    }
}
