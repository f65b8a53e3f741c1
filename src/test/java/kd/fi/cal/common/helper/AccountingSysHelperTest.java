/*
 * Checks AccountingSysHelper against records built before each test. These are two accounting
 * orgs, two owners and one accounting system whose business-org rows link C1 to O1 and O2, and C2
 * to O2. There are also three enabled cost accounts, of which main and second use a group book
 * type. Expected values are taken from the saved records' ids rather than fixed numbers. Period,
 * range and account type records are added only inside the tests that need them.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.fi.cal.common.StoreTestBase;

class AccountingSysHelperTest extends StoreTestBase {

    /**
     * These ids are refreshed before each test, because the base class empties the store and cache
     * first.
     */
    private long calOrg1;
    private long calOrg2;
    private long owner1;
    private long owner2;
    private long accSys;
    private long mainAcct;
    private long otherAcct;
    private long acct2;

    @BeforeEach
    void records() {
        calOrg1 = id(record("bos_org", "number", "C1", "name", "cal 1"));
        calOrg2 = id(record("bos_org", "number", "C2", "name", "cal 2"));
        owner1 = id(record("bos_org", "number", "O1", "name", "owner 1"));
        owner2 = id(record("bos_org", "number", "O2", "name", "owner 2"));
        DynamicObject sys = newDyn("bd_accountingsys");
        sys.set("number", "S1");
        // Each pair is {accounting org, owner}. O2 sits under both orgs, which the owner queries
        // below rely on.
        long[][] links = {{calOrg1, owner1}, {calOrg1, owner2}, {calOrg2, owner2}};
        for (long[] link : links) {
            DynamicObject row = sys.getDynamicObjectCollection("bizorgentry").addNew();
            row.set("bizacctorg", link[0]);
            row.set("bizorg", link[1]);
        }
        accSys = id(save(sys));
        // main and second share the group book type; other has none, which the join test reads
        // back as isingroup false.
        long groupType = id(record("cal_bd_costaccounttype", "number", "G", "isingroup", true));
        mainAcct = id(record("cal_bd_costaccount", "name", "main", "calorg", calOrg1, "calsystem", accSys,
                "enable", true, "ismainaccount", true, "booktype", groupType));
        otherAcct = id(record("cal_bd_costaccount", "name", "other", "calorg", calOrg1, "calsystem", accSys, "enable", true));
        acct2 = id(record("cal_bd_costaccount", "name", "second", "calorg", calOrg2, "calsystem", accSys,
                "enable", true, "booktype", groupType));
    }

    /**
     * Collects the arguments into a set of Long. Each argument must already be a Long, which
     * autoboxed long ids are.
     */
    private static Set<Long> longs(Object... ids) {
        Set<Long> set = new HashSet<>();
        for (Object id : ids) {
            set.add((Long) id);
        }
        return set;
    }

    @Test
    void accountingSystemsByOrgsIdFilterAndOwner() {
        // An accounting system with no business-org rows adds nothing, so the unfiltered queries
        // below still see three rows, one per link.
        record("bd_accountingsys", "number", "S0");
        // Filtering by C2 returns its single link, with the owner and the org number flattened
        // into ownerid and calorgnumber.
        DynamicObjectCollection byOrgs = AccountingSysHelper.getAccountingSysColls(Collections.singletonList(calOrg2), null);
        assertEquals(1, byOrgs.size());
        assertEquals(owner2, byOrgs.get(0).getLong("ownerid"));
        assertEquals("C2", byOrgs.get(0).getString("calorgnumber"));
        assertEquals(3, AccountingSysHelper.getAccountingSysColls((List<Long>) null, null).size());
        assertEquals(3, AccountingSysHelper.getAccountingSysColls(accSys, null).size());
        // A filter that matches no system gives an empty collection, not null.
        assertEquals(0, AccountingSysHelper.getAccountingSysColls(new QFilter("number", "=", "none"), null).size());
        // O2 appears under both orgs, hence two rows.
        assertEquals(2, AccountingSysHelper.getAccountingSysCollsByOwner(owner2, null).size());
        List<Long> calOrgs = new ArrayList<>();
        for (Row row : AccountingSysHelper.getAccountingSysDataSetByOwners(Collections.singleton(owner2))) {
            calOrgs.add(row.getLong("calorgid"));
        }
        // The test expects the rows for O2 in C1-then-C2 order.
        assertEquals(Arrays.asList(calOrg1, calOrg2), calOrgs);
    }

    @Test
    void ownersAndCalOrgs() {
        Map<Long, Set<Long>> expected = new HashMap<>();
        expected.put(calOrg1, longs(owner1, owner2));
        expected.put(calOrg2, longs(owner2));
        // Links are grouped by org: C1 maps to {O1, O2} and C2 maps to {O2}.
        assertEquals(expected, AccountingSysHelper.getOwnersByCalorgIds(longs(calOrg1, calOrg2)));
        assertEquals(longs(owner1, owner2), AccountingSysHelper.getOwnerIdsByCalOrg(calOrg1));
        // The owners of main's org come back as an array in ascending id order, which min and max
        // express without knowing the ids.
        assertArrayEquals(new Long[]{Math.min(owner1, owner2), Math.max(owner1, owner2)}, AccountingSysHelper.getOwners(mainAcct));
        // O2 reaches accounts through both orgs, so it gets all three; O1 reaches them only
        // through C1, so it gets main and other.
        assertEquals(longs(mainAcct, otherAcct, acct2), new HashSet<>(Arrays.asList(AccountingSysHelper.getCostAccounts(owner2))));
        assertEquals(longs(mainAcct, otherAcct), new HashSet<>(Arrays.asList(AccountingSysHelper.getCostAccounts(owner1))));
        assertEquals(longs(calOrg1, calOrg2), new HashSet<>(Arrays.asList(AccountingSysHelper.getCalOrgIds(owner2))));
        // The set overload keeps only ids that are accounting orgs in some link: C2 stays and O1
        // is dropped.
        assertEquals(longs(calOrg2), new HashSet<>(Arrays.asList(AccountingSysHelper.getCalOrgIds(longs(calOrg2, owner1)))));
    }

    @Test
    void noOwnerOrEmptySetGivesEmptyArray() {
        // Null, 0 and an empty set all give an empty array, not null and not an exception.
        assertEquals(0, AccountingSysHelper.getCalOrgIds((Long) null).length);
        assertEquals(0, AccountingSysHelper.getCalOrgIds(0L).length);
        assertEquals(0, AccountingSysHelper.getCalOrgIds(new HashSet<>()).length);
        // C1 is an accounting org, not an owner, so using it here finds no accounts.
        assertEquals(0, AccountingSysHelper.getCostAccounts(calOrg1).length);
    }

    @Test
    void ownerCostAccountJoinKeepsEnabledAccounts() {
        // A disabled account is added, yet the expected pairs below still list only main and
        // other.
        record("cal_bd_costaccount", "name", "off", "calorg", calOrg2, "calsystem", accSys, "enable", false);
        Set<String> pairs = new HashSet<>();
        DataSet ds = AccountingSysHelper.getAccountingSysCostaccountDataSetByOwners(Collections.singleton(owner1));
        for (Row row : ds) {
            // Each row is flattened to owner-account-isingroup, so the set comparison ignores row
            // order.
            pairs.add(row.getLong("owner") + "-" + row.getLong("costaccount") + "-" + row.getBoolean("isingroup"));
        }
        // main carries the group book type and reads true; other has no book type and reads false.
        assertEquals(new HashSet<>(Arrays.asList(owner1 + "-" + mainAcct + "-true", owner1 + "-" + otherAcct + "-false")), pairs);
    }

    /**
     * Saves one parameter header for an org, with one entry row per {cost account, current period,
     * enabled flag} triple.
     */
    private void periodParams(long org, Object[]... accountPeriodEnabled) {
        DynamicObject param = newDyn("cal_sysctrlentity");
        param.set("org", org);
        for (Object[] ape : accountPeriodEnabled) {
            DynamicObject row = param.getDynamicObjectCollection("entry").addNew();
            row.set("costaccount", ape[0]);
            row.set("currentperiod", ape[1]);
            row.set("isenabled", ape[2]);
        }
        save(param);
    }

    @Test
    void currentPeriods() {
        // Each period is told apart by its begin date, which is what the max-date lookups return.
        long jan = id(record("bd_period", "begindate", date(2026, 1, 1), "enddate", date(2026, 1, 31)));
        long mar = id(record("bd_period", "begindate", date(2026, 3, 1), "enddate", date(2026, 3, 31)));
        long may = id(record("bd_period", "begindate", date(2026, 5, 1), "enddate", date(2026, 5, 31)));
        // C1 has main in an enabled early period and other in a later, disabled one. C2 has second
        // in a middle period.
        periodParams(calOrg1, new Object[]{mainAcct, jan, true}, new Object[]{otherAcct, may, false});
        periodParams(calOrg2, new Object[]{acct2, mar, true});
        // By owner O1, the later period's begin date wins even though that row is disabled, and
        // C2's period is not reached because O1 links only to C1. By org C1, only the enabled main
        // row counts.
        assertEquals(date(2026, 5, 1), AccountingSysHelper.getCurrentPeriodMaxDateByOwner(owner1));
        assertEquals(date(2026, 1, 1), AccountingSysHelper.getCurrentPeriodMaxDateByOrg(calOrg1));
        // Passing an org id where an owner is expected finds nothing and gives null.
        assertNull(AccountingSysHelper.getCurrentPeriodMaxDateByOwner(calOrg1));
        Map<Long, java.util.Date> expected = new HashMap<>();
        expected.put(mainAcct, date(2026, 1, 1));
        // The per-account map holds only C1's enabled account.
        assertEquals(expected, AccountingSysHelper.getCurrentPeriodsMaxDateByOrg(calOrg1));
    }

    @Test
    void costAccountSets() {
        // Starting from main, the name map also covers second but not other. With null, it holds
        // all three enabled accounts.
        Map<Long, String> names = AccountingSysHelper.getAssociationCostAccountNameMap(longs(mainAcct));
        Map<Long, String> expected = new HashMap<>();
        expected.put(mainAcct, "main");
        expected.put(acct2, "second");
        assertEquals(expected, names);
        assertEquals(3, AccountingSysHelper.getAssociationCostAccountNameMap(null).size());
        // An account that is disabled and linked to no org is added, to show that it stays out of
        // the enabled ids.
        record("cal_bd_costaccount", "name", "off", "enable", false);
        assertEquals(longs(mainAcct, otherAcct, acct2), AccountingSysHelper.getAllEnableAcctIds());
    }

    @Test
    void hasAcctTypeFromRangeOrAccountType() {
        Set<String> types = new HashSet<>(Collections.singletonList("T1"));
        // With no ranges and no account types, no type is found.
        assertFalse(AccountingSysHelper.isHasAcctType(longs(mainAcct), types));
        // This range's own type is T0. The match on T1 comes from the account type record linked
        // to the range, which has status C and is enabled.
        long range = id(record("cal_bd_calrange", "costaccount", mainAcct, "accounttype", "T0", "status", "C", "enable", true));
        DynamicObject acctType = newDyn("cal_bd_accounttype");
        acctType.set("calrange", range);
        acctType.set("status", "C");
        acctType.set("enable", true);
        acctType.getDynamicObjectCollection("entry").addNew().set("accounttype", "T1");
        save(acctType);
        assertTrue(AccountingSysHelper.isHasAcctType(longs(mainAcct), types));
        // other has no range yet.
        assertFalse(AccountingSysHelper.isHasAcctType(longs(otherAcct), types));
        // A range of type T1 in status B does not count, so other still has no match.
        record("cal_bd_calrange", "costaccount", otherAcct, "accounttype", "T1", "status", "B", "enable", true);
        assertFalse(AccountingSysHelper.isHasAcctType(longs(otherAcct), types));
    }
}
