/*
 * Resolves organization ids for costing. It maps an accounting org to its inventory orgs and back,
 * picks a cost account book for accounting orgs, checks a warehouse against an org's in-use list,
 * and reads leaf status from the org structure. Every lookup goes through the platform's org,
 * permission and query service helpers, with function codes "10", "05" and "12" passed as strings.
 * getCalOrgByUserOrg and getInvOrgByUserOrg first accept the given org when it has the needed
 * function and checkPermission returns 1, and only then fall back to wider candidate lists. All
 * methods are static and share no state.
 */
package kd.fi.cal.common.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class OrgHelper {

    /**
     * Records exceptions that the org lookups catch and swallow.
     */
    private static final Log logger = LogFactory.getLog(OrgHelper.class);

    /**
     * 获取核算组织下所有库存组织
     */
    public static List<Long> getStorageOrgUnitByCalOrg(Long calOrgid){
        // Starts empty, so a failing service call yields an empty list instead of an exception;
        // the error is only logged.
        List<Long> list = new ArrayList<>();
        try{
            list = OrgUnitServiceHelper.getAllToOrg("10", "05", calOrgid);
        }catch (Exception e){
            logger.error("OrgHelper getStorageOrgUnitByCalOrg", e);
        }
        return list;
    }

    /**
     * 获取当前用户所有核算组织下的所有库存组织
     */
    public static List<Long> getStorageOrgUnitByAllCalOrg(Long userId, String entityNum,  String permItem){
        // Accounting orgs ("10") on which the user holds the given permission item for the entity;
        // the loop below expands each one to its "05" orgs.
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(userId, "10", "/KIUHEXROK3D", entityNum, permItem);
        List<Long> calorgids = hasPermOrgResult.getHasPermOrgs();
        List<Long> invorgIdlist = new ArrayList<>(16);
        // One try wraps the whole loop: if one org's expansion throws, the ids already added are
        // kept and the remaining orgs are skipped.
        try{
            for(Long calorgid : calorgids){
                invorgIdlist.addAll(OrgUnitServiceHelper.getAllToOrg("10", "05", calorgid));
            }
        }catch (Exception e){
            logger.error("OrgHelper getStorageOrgUnitByAllCalOrg", e);
        }

        /**
         * 将当前业务单据录入主体加入到过滤字段可选列表
         * 读取当前用户操作增加的库存组织
         */
        invorgIdlist.addAll(PermissionServiceHelper.getAllPermOrgs(userId, "05", "/KIUHEXROK3D", entityNum, permItem).getHasPermOrgs());
        return invorgIdlist;
    }
    /**
     * 根据用户操作组织获取核算组织
     */
    public static Long getCalOrgByUserOrg(Long userId,Long orgId,String entityNum){
        // Delegates with a fixed permission item string, so every caller of this overload checks
        // the same item.
        return getCalOrgByUserOrg(userId, orgId,entityNum,"47150e89000000ac");
    }
    /**
     * 根据 核算组织获取成本核算账簿
     */
    public static DynamicObject getCostAccountByCalOrg(Long calOrgId){

        // Matches only enabled books of this one accounting org; enable is compared with the char
        // '1'.
        QFilter q = new QFilter("calorg", "=", calOrgId).and("enable","=",'1');

        DynamicObjectCollection costAccounts = QueryServiceHelper.query("cal_bd_costaccount",
                "id,name,calorg,calsystem,calpolicy,calpolicy.currency,dividebasis,ismainaccount,enable"
                , q.toArray());
        DynamicObject mainCostAccount = null;
        if(costAccounts!=null && !costAccounts.isEmpty()) {
            // The first row is the default, so an org without a main book still gets a book; the
            // loop swaps in the first row flagged ismainaccount. Example: rows [B1 non-main, B2
            // main] give B2; rows [B1, B3], both non-main, give B1.
            mainCostAccount = costAccounts.get(0);
            // 优先获取主账簿
            for (DynamicObject costAccount : costAccounts) {
                if (costAccount.getBoolean("ismainaccount")) {
                    mainCostAccount = costAccount;
                    break;
                }
            }
            return mainCostAccount;
        }
        // Reached only when the query returned null or no rows, so null means the org has no
        // enabled book.
        return mainCostAccount;
    }

    /**
     * 根据业务单据上录入组织获取库存组织
     */
    public static Long getInvOrgByUserOrg(Long userId,Long orgId,String entityNum, String permItem){
        // The entered org wins when it has function "05" and checkPermission returns 1; any other
        // result falls through to the derived list.
        if(OrgUnitServiceHelper.checkOrgFunction(orgId, "05")){
            int hasPermissin = PermissionServiceHelper.checkPermission(userId, orgId, "05", "/KIUHEXROK3D",  entityNum, permItem);
            if(hasPermissin==1) return orgId;
        }
        /** 获取关联核算组织下所有库存组织 **/
        List<Long> allInvOrgIds = getStorageOrgUnitByAllCalOrg(userId,entityNum, permItem);
        /** 若核算组织下查找不到对应的库存组织则返回空 **/
        if(!allInvOrgIds.isEmpty()){
            // Takes the first id from getStorageOrgUnitByAllCalOrg, where orgs derived from
            // permitted accounting orgs come before directly permitted ones.
            return allInvOrgIds.get(0);
        }else{
            return null;
        }
    }
    /**
     * 根据用户操作组织获取核算组织
     */
    public static Long getCalOrgByUserOrg(Long userId,Long orgId,String entityNum, String permItem){

        // 根据录入组织获取
        if(OrgUnitServiceHelper.checkOrgFunction(orgId, "10")){
            // An org that has function "10" and on which the user has permission is its own
            // accounting org.
            int hasPermissin=PermissionServiceHelper.checkPermission(userId, orgId, "10", "/KIUHEXROK3D",  entityNum, permItem );
            if(hasPermissin==1) return orgId;
        }

        // 根据业务组织获取核算组织(库存单据、委外出库单)
        Set<Long> allCalOrgIds=new HashSet<>();
        // Candidates reached from the org in its "05" and "12" roles are gathered; a null result
        // from either lookup is skipped.
        if(OrgUnitServiceHelper.checkOrgFunction(orgId, "05")){
            List<Long> allFromInvToCalOrgIds=OrgUnitServiceHelper.getFromOrgs("05",orgId,"10");
            if(allFromInvToCalOrgIds!=null){
                allCalOrgIds.addAll(allFromInvToCalOrgIds);
            }
        }

        if(OrgUnitServiceHelper.checkOrgFunction(orgId, "12")){
            List<Long> allFromSccToCalOrgIds=OrgUnitServiceHelper.getFromOrgs("12",orgId,"10");
            if(allFromSccToCalOrgIds!=null){
                allCalOrgIds.addAll(allFromSccToCalOrgIds);
            }
        }

        // 根据组织所属公司获取核算组织
        Long calOrgByPurOrg=(Long) OrgUnitServiceHelper.getCompanyByOrg(orgId, false, true).get("id");
        if(calOrgByPurOrg!=null){
            allCalOrgIds.add(calOrgByPurOrg);
        }

        // Candidates sit in a HashSet, so if several pass the permission check, the one returned
        // depends on hash iteration order. Example: if inventory-derived 7 and company 9 are both
        // permitted, either may come back.
        if(allCalOrgIds.size()>0){
            for(Long calOrgId : allCalOrgIds){
                int hasPermissin=PermissionServiceHelper.checkPermission(userId, calOrgId, "10", "/KIUHEXROK3D",  entityNum, permItem);
                if(hasPermissin==1) return calOrgId;
            }
        }

        // Last resort: every org the user has any permission on, narrowed to duty "10" and checked
        // in list order; the first that returns 1 wins.
        List<Long> permOrgIds=PermissionServiceHelper.getUserHasPermOrgs(userId).getHasPermOrgs();
        List<Long> permCalOrgIds=OrgUnitServiceHelper.filterOrgDuty(permOrgIds,"10");
        if(permCalOrgIds.size()>0){
            for(Long calOrgId : permCalOrgIds){
                int hasPermissin=PermissionServiceHelper.checkPermission(userId, calOrgId, "10", "/KIUHEXROK3D",  entityNum, permItem);
                if(hasPermissin==1) return calOrgId;
            }
        }
        // Null when no candidate passes the permission check.
        return null;
    }

    /**
     * 校验当前库存组织下仓库是否存在有效仓库列表中
     */
    public static boolean checkWarehs(DynamicObject info){
        String number = info.getString("storageorgunit.number");//库存组织
        long warehsID = info.getLong("warehouse.id");//仓库
        // In-use warehouses are found by the org's number, not its id.
        Long[] warehsInfos = SCMHelper.getAllInUseWarehouseIDs(number);//获取业务单据对应组织中启用的仓库列表
        return checkWarehs(warehsInfos, warehsID);
    }

    /**
     * 校验仓库是否存在仓库列表中
     */
    public static boolean checkWarehs(Long[] warehsInfos, long warehsID){
        boolean hasData = false;
        // A null list means no warehouse is accepted.
        if(warehsInfos == null){
            return false;
        }
        for (Long value : warehsInfos) {
            // Each element is unboxed and compared with the primitive id; the first match ends the
            // scan.
            if (warehsID == value) {
                hasData = true;
                break;
            }
        }
        return hasData;
    }

    /**
     * 根据 核算组织Set 获取成本核算账簿Set
     */
    public static Set<Long> getCostAccountIdsByCalOrg(Set<Long> calOrgIds){

        // Same enabled-book filter as getCostAccountByCalOrg, but with "in" over the whole set.
        QFilter q = new QFilter("calorg", "in", calOrgIds).and("enable","=",'1');

        DynamicObjectCollection costAccounts = QueryServiceHelper.query("cal_bd_costaccount",
                "id,name,calorg,calsystem,calpolicy,calpolicy.currency,dividebasis,ismainaccount,enable"
                , q.toArray());
        if(costAccounts!=null && !costAccounts.isEmpty()) {
            Set<Long> idset=new HashSet<>(16);
            // 优先获取主账簿
            Map<Long,Long> calorgCostAccountMap=new HashMap<>(16);
            for(int i=0;i<costAccounts.size();i++){
                boolean ismainaccount=costAccounts.get(i).getBoolean("ismainaccount");
                Long costAccountId=costAccounts.get(i).getLong("id");
                Long calorgId=costAccounts.get(i).getLong("calorg");
                if(ismainaccount){
                    calorgCostAccountMap.put(calorgId,costAccountId);
                }else{
                    //若本次所取核算组织的成本核算账簿 不在map中则将非主账簿存入map
                    if(!calorgCostAccountMap.containsKey(calorgId)){
                        calorgCostAccountMap.put(calorgId,costAccountId);
                    }
                }
            }
            for(Map.Entry<Long,Long> mapEntry :calorgCostAccountMap.entrySet()){
                idset.add(mapEntry.getValue());
            }
            return idset;
        }
        // Returns null, not an empty set, when nothing matches.
        return null;
    }

    /**
     * 获取组织管理视图下，判断组织是否末级
     * @param orgId 核算组织ID
     * @param calSysId 核算体系,获取组织隶属的组织架构
     */
    public static Boolean isOrgLeafNode(Long orgId,Long calSysId){
        // Starts as true, so an org with no structure row in the view counts as a leaf; when
        // several rows match, the last one read decides.
        Boolean isLeaf = true;
        // The accounting system's main view selects which structure row applies.
        Long orgViewId = getOrgViewId(calSysId);
        QFilter q = new QFilter("org.id", "=", orgId);
        q.and("view.id","=",orgViewId);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("query-bos_org_structure","bos_org_structure","isleaf", new QFilter[]{q}, null)) {
            for (Row row : dataSet) {
                isLeaf = row.getBoolean("isleaf");
            }
        }
        return isLeaf;
    }
    public static Long getOrgViewId(Long calSysId){
        // Stays 0L when no main view is found, and the leaf query then filters on that id.
        Long orgViewId = 0L;
        QFilter q = new QFilter("accountingsys.id", "=", calSysId);
        q.and("ismainview", "=", true);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("query-bos_org_view","bd_accountingsysviewsch","id", new QFilter[]{q}, null)) {
            for (Row row : dataSet) {
                // When several rows match, the last one read is kept.
                orgViewId = row.getLong("id");
            }
        }
        return orgViewId;
    }

}
