/*
 * Tests the org lookups in OrgHelper against records in the in-memory store. Orgs are created with
 * function codes, linked through bos_org_biz rows, and granted to users per entity and permission
 * item. Cost accounts are picked per cal org. Storage orgs and cal orgs are resolved from links
 * and user grants. Warehouses are checked against their storage org, and leaf status is read from
 * the main view of an accounting system.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.cal.common.StoreTestBase;

class OrgHelperTest extends StoreTestBase {

    /**
     * Every grant and every permission query in these tests uses this same entity and permission
     * item.
     */
    private static final String ENTITY = "im_purinbill";
    private static final String PERM = "47150e89000000ac";

    private long org(String number, String functions) {
        return id(record("bos_org", "number", number, "orgfunctions", functions));
    }

    /**
     * Links from to to under the given view types; storage-org queries follow these links from the
     * cal org side.
     */
    private void link(long from, long to, String fromView, String toView) {
        record("bos_org_biz", "fromorg", from, "toorg", to, "fromviewtype", fromView, "toviewtype", toView);
    }

    private void grant(long user, long org) {
        record("perm_userorg", "user", user, "org", org, "entitynum", ENTITY, "permitem", PERM);
    }

    @Test
    void costAccountOfCalOrgPrefersMainAccount() {
        long calOrg = org("C1", "10");
        long calOrg2 = org("C2", "10");
        record("cal_bd_costaccount", "name", "first", "calorg", calOrg, "enable", true);
        long main = id(record("cal_bd_costaccount", "name", "main", "calorg", calOrg, "enable", true, "ismainaccount", true));
        long only = id(record("cal_bd_costaccount", "name", "only", "calorg", calOrg2, "enable", true));
        record("cal_bd_costaccount", "name", "off", "calorg", org("C3", "10"), "enable", false);
        assertEquals(main, OrgHelper.getCostAccountByCalOrg(calOrg).getLong("id"));
        assertEquals(new HashSet<>(Arrays.asList(main, only)), OrgHelper.getCostAccountIdsByCalOrg(new HashSet<>(Arrays.asList(calOrg, calOrg2))));
        assertEquals(only, OrgHelper.getCostAccountByCalOrg(calOrg2).getLong("id"));
    }

    @Test
    void noEnabledAccountGivesNull() {
        long calOrg = org("C1", "10");
        record("cal_bd_costaccount", "name", "off", "calorg", calOrg, "enable", false);
        assertNull(OrgHelper.getCostAccountByCalOrg(calOrg));
        assertNull(OrgHelper.getCostAccountIdsByCalOrg(Collections.singleton(calOrg)));
    }

    @Test
    void storageOrgsOfCalOrgs() {
        long calOrg = org("C1", "10");
        long inv1 = org("I1", "05");
        long inv2 = org("I2", "05");
        long invDirect = org("I3", "05");
        link(calOrg, inv1, "10", "05");
        link(calOrg, inv2, "10", "05");
        assertEquals(Arrays.asList(inv1, inv2), OrgHelper.getStorageOrgUnitByCalOrg(calOrg));
        assertEquals(Collections.emptyList(), OrgHelper.getStorageOrgUnitByCalOrg(inv1));
        grant(9L, calOrg);
        grant(9L, invDirect);
        // The user holds calOrg and invDirect. The result is calOrg's linked storage orgs followed
        // by the directly granted storage org.
        assertEquals(Arrays.asList(inv1, inv2, invDirect), OrgHelper.getStorageOrgUnitByAllCalOrg(9L, ENTITY, PERM));
    }

    @Test
    void calOrgAndInvOrgOfUserOrg() {
        long calOrg = org("C1", "10");
        long otherCal = org("C2", "10");
        long inv = org("I1", "05");
        long company = org("CO", "10");
        long purOrg = id(record("bos_org", "number", "P1", "orgfunctions", "02", "company", company));
        link(otherCal, inv, "10", "05");
        link(calOrg, inv, "10", "05");
        grant(1L, calOrg);
        assertEquals(calOrg, OrgHelper.getCalOrgByUserOrg(1L, calOrg, ENTITY));
        assertEquals(calOrg, OrgHelper.getCalOrgByUserOrg(1L, inv, ENTITY, PERM));
        assertNull(OrgHelper.getCalOrgByUserOrg(2L, inv, ENTITY, PERM));
        grant(3L, company);
        assertEquals(company, OrgHelper.getCalOrgByUserOrg(3L, purOrg, ENTITY));
        // User 1 holds only calOrg, whose link gives inv for purOrg. User 2 has no grants and gets
        // null.
        assertEquals(inv, OrgHelper.getInvOrgByUserOrg(1L, purOrg, ENTITY, PERM));
        grant(1L, inv);
        assertEquals(inv, OrgHelper.getInvOrgByUserOrg(1L, inv, ENTITY, PERM));
        assertNull(OrgHelper.getInvOrgByUserOrg(2L, purOrg, ENTITY, PERM));
    }

    @Test
    void warehouseCheck() {
        long inv = id(record("bos_org", "number", "I1", "orgfunctions", "05"));
        long used = id(record("bd_warehouse", "number", "W1", "org", inv, "enable", true));
        long unused = id(record("bd_warehouse", "number", "W2", "org", inv, "enable", false));
        DynamicObject bill = new DynamicObject(null);
        bill.set("storageorgunit.number", "I1");
        bill.set("warehouse.id", used);
        assertTrue(OrgHelper.checkWarehs(bill));
        bill.set("warehouse.id", unused);
        assertFalse(OrgHelper.checkWarehs(bill));
        assertFalse(OrgHelper.checkWarehs(null, used));
    }

    @Test
    void orgTreeLeafOfMainView() {
        long org = org("C1", "10");
        long sys = id(record("bd_accountingsys", "number", "S1"));
        record("bd_accountingsysviewsch", "accountingsys", sys, "ismainview", false);
        long view = id(record("bd_accountingsysviewsch", "accountingsys", sys, "ismainview", true));
        record("bos_org_structure", "org", org, "view", view, "isleaf", false);
        assertEquals(view, OrgHelper.getOrgViewId(sys));
        assertFalse(OrgHelper.isOrgLeafNode(org, sys));
        // Passing an org id as the system finds no scheme, so the view id is 0 and the org counts
        // as a leaf.
        assertEquals(0L, OrgHelper.getOrgViewId(org));
        assertTrue(OrgHelper.isOrgLeafNode(org, org));
    }
}
