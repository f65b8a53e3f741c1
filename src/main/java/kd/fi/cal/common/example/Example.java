/*
 * Walks the helper API end to end. It saves two organisations, then an accounting system whose
 * business-org row links the first as accounting organisation and the second as owner, then an
 * enabled main cost account on the first. It then asks AccountingSysHelper for that organisation's
 * owners and OrgHelper for its cost account, and prints both next to the owner's own id for
 * comparison. Each record is saved before a later one refers to it, so the later lookups find
 * stored ids.
 */
package kd.fi.cal.common.example;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.cal.common.helper.AccountingSysHelper;
import kd.fi.cal.common.helper.OrgHelper;

/**
 * 示例：记录两个组织、关联它们的核算体系和一个成本账簿，再查询货主和成本账簿
 */
public class Example {

    /**
     * Saves one object and returns the first element of the saved array; the code after it reads
     * ids from these returned objects.
     */
    private static DynamicObject save(DynamicObject dyc) {
        return SaveServiceHelper.save(new DynamicObject[]{dyc})[0];
    }

    private static DynamicObject newOrg(String number, String name) {
        DynamicObject org = new DynamicObject(EntityMetadataCache.getDataEntityType("bos_org"));
        org.set("number", number);
        org.set("name", name);
        org.set("orgfunctions", "10");
        return save(org);
    }

    public static void main(String[] args) {
        DynamicObject calOrg = newOrg("CAL01", "核算组织");
        DynamicObject owner = newOrg("OWN01", "货主组织");

        DynamicObject accSys = new DynamicObject(EntityMetadataCache.getDataEntityType("bd_accountingsys"));
        accSys.set("number", "SYS01");
        accSys.set("name", "核算体系");
        DynamicObject bizOrg = accSys.getDynamicObjectCollection("bizorgentry").addNew();
        bizOrg.set("bizacctorg", calOrg);
        bizOrg.set("bizorg", owner);
        save(accSys);

        DynamicObject costAccount = new DynamicObject(EntityMetadataCache.getDataEntityType("cal_bd_costaccount"));
        costAccount.set("number", "CA01");
        costAccount.set("name", "主成本账簿");
        costAccount.set("calorg", calOrg);
        costAccount.set("calsystem", accSys);
        costAccount.set("enable", true);
        costAccount.set("ismainaccount", true);
        save(costAccount);

        // The owner lookup takes a set, so the single org id is wrapped. The printed line puts the
        // map next to the owner's id so the two can be compared by eye.
        Set<Long> calOrgIds = Collections.singleton(calOrg.getLong("id"));
        Map<Long, Set<Long>> owners = AccountingSysHelper.getOwnersByCalorgIds(calOrgIds);
        System.out.println("owners of cal org " + calOrg.getString("number") + " (" + calOrg.getLong("id") + "): " + owners
                + " -> owner " + owner.getString("number") + " is " + owner.getLong("id"));
        // The result is used without a null check, so this step depends on finding the cost
        // account saved above.
        DynamicObject account = OrgHelper.getCostAccountByCalOrg(calOrg.getLong("id"));
        System.out.println("cost account of cal org: " + account.getString("name") + " (id " + account.getLong("id") + ")");
    }
}
