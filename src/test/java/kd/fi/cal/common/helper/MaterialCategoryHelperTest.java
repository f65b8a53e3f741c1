/*
 * Tests how MaterialCategoryHelper builds material-to-category data for cost accounts. It can
 * start from a set of materials or a set of categories, and it can be narrowed to owners. The
 * fixture assigns categories at cal org, owner and storage org level. Owners reach the cal org
 * through an accounting system that the cost account references. Datasets are read either per cal
 * org only (true) or per owner (false). In the per-owner form, an owner's own assignment comes
 * before the cal org's. Cache expiry and close() are also checked.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.cal.common.StoreTestBase;
import kd.fi.cal.common.constant.CalDbParamConstant;

class MaterialCategoryHelperTest extends StoreTestBase {

    /**
     * Package-private so that MaterialCategoryHandleTest can read the ids after calling records().
     */
    long calOrg, owner1, owner2, storage, costAccount, m1, m2, m3, k1, k2;

    /**
     * Duplicate ids collapse into one entry.
     */
    static Set<Long> set(Long... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /** Cal org C1 with owners O1 and O2, storage org S1, materials M1-M3 and categories K1, K2. */
    @BeforeEach
    void records() {
        calOrg = id(record("bos_org", "number", "C1"));
        owner1 = id(record("bos_org", "number", "O1"));
        owner2 = id(record("bos_org", "number", "O2"));
        storage = id(record("bos_org", "number", "S1"));
        // Both owners are business orgs under calOrg. The cost account created below points to
        // this system, which lets the helper map owners to the cal org.
        DynamicObject sys = newDyn("bd_accountingsys");
        for (long owner : new long[]{owner1, owner2}) {
            DynamicObject row = sys.getDynamicObjectCollection("bizorgentry").addNew();
            row.set("bizacctorg", calOrg);
            row.set("bizorg", owner);
        }
        save(sys);
        costAccount = id(record("cal_bd_costaccount", "calorg", calOrg, "calsystem", id(sys), "enable", true));
        m1 = id(record("bd_material", "number", "M1"));
        m2 = id(record("bd_material", "number", "M2"));
        m3 = id(record("bd_material", "number", "M3"));
        k1 = id(record("bd_materialcategory", "number", "K1"));
        k2 = id(record("bd_materialcategory", "number", "K2"));
        // Each triple is org, material, category. m3 has a category only under owner2, and the
        // storage org's m1 to k2 assignment is outside the cost account's orgs.
        long[][] assignments = {{calOrg, m1, k1}, {calOrg, m2, k1}, {owner1, m2, k2}, {owner2, m3, k2}, {storage, m1, k2}};
        for (long[] a : assignments) {
            record("bd_materialcategoryinfo", "org", a[0], "material", a[1], "materialcategory", a[2]);
        }
    }

    /**
     * Formats each row as calorg/owner/material/category and sorts the list so the dataset's row
     * order does not matter. A missing category prints as "null".
     */
    private static List<String> rows(Iterable<Row> ds) {
        List<String> rows = new ArrayList<>();
        for (Row row : ds) {
            rows.add(row.getLong("calorg") + "/" + row.getLong("owner") + "/" + row.getLong("material") + "/" + row.getLong("materialcategory"));
        }
        Collections.sort(rows);
        return rows;
    }

    private static List<String> sorted(String... rows) {
        List<String> list = new ArrayList<>(Arrays.asList(rows));
        Collections.sort(list);
        return list;
    }

    @Test
    void categoriesByMaterial() {
        // Owners are null, so all owners of the account's cal org are covered. The map holds only
        // direct assignments of the cal org and its owners; storage S1 is absent.
        MaterialCategoryHelper helper = MaterialCategoryHelper.getMaterialCategoryHelperByMat(set(costAccount), null, set(m1, m2, m3));
        Map<Long, Map<Long, Long>> expected = new HashMap<>();
        expected.put(calOrg, new HashMap<>());
        expected.get(calOrg).put(m1, k1);
        expected.get(calOrg).put(m2, k1);
        expected.put(owner1, Collections.singletonMap(m2, k2));
        expected.put(owner2, Collections.singletonMap(m3, k2));
        assertEquals(expected, helper.getOrg2Material2Category());
        assertEquals(set(m1, m2, m3), helper.getMaterialIds());
        String c = calOrg + "/";
        // With true, owner equals calOrg and only cal org assignments count, so m3 gets null.
        assertEquals(sorted(c + calOrg + "/" + m1 + "/" + k1, c + calOrg + "/" + m2 + "/" + k1, c + calOrg + "/" + m3 + "/null"),
                rows(helper.getMaterialCategoryDataSet(true)));
        // Per owner, the owner's own entry wins and the cal org's is the fallback. owner1/m2 is k2
        // (own), owner2/m2 is k1 (cal org), and owner1/m3 is null because owner2's k2 is not
        // shared.
        assertEquals(sorted(c + owner1 + "/" + m1 + "/" + k1, c + owner2 + "/" + m1 + "/" + k1,
                c + owner1 + "/" + m2 + "/" + k2, c + owner2 + "/" + m2 + "/" + k1,
                c + owner1 + "/" + m3 + "/null", c + owner2 + "/" + m3 + "/" + k2), rows(helper.getMaterialCategoryDataSet(false)));
        // close() drops the cached maps. The static lookup still answers from the cal org
        // assignments: m1 gives k1 and m3 gives none.
        helper.close();
        assertNull(helper.getMaterialIds());
        assertNull(helper.getOrg2Material2Category());
        assertEquals(k1, MaterialCategoryHelper.getMaterialCategory(calOrg, m1));
        assertNull(MaterialCategoryHelper.getMaterialCategory(calOrg, m3));
    }

    @Test
    void materialsByCategoryAndExpiredCacheIsRebuilt() throws InterruptedException {
        // A short cache timeout, so the 1100 ms sleep below outlasts it and the helper must
        // rebuild.
        record("cal_dbparam", "key", CalDbParamConstant.MATERIAL_CATEGORY_TIMEOUT, "value", "1");
        // Searching by category leaves the org map unbuilt. For owner1, k1 and k2 match m1
        // (through C1) and m2 (its own); m3 is only k2 under owner2.
        MaterialCategoryHelper helper = MaterialCategoryHelper.getMaterialCategoryHelperByMatCat(set(costAccount), set(owner1), set(k1, k2));
        assertNull(helper.getOrg2Material2Category());
        assertEquals(set(m1, m2), helper.getMaterialIds());
        String c = calOrg + "/" + owner1 + "/";
        assertEquals(sorted(c + m1 + "/" + k1, c + m2 + "/" + k2), rows(helper.getMaterialCategoryDataSet(false)));
        // After expiry the rebuilt data gives the same answers.
        Thread.sleep(1100);
        assertEquals(set(m1, m2), helper.getMaterialIds());
        // The cal-org-only view gives C1/m1/k1 and C1/m2/k1.
        assertEquals(2, rows(helper.getMaterialCategoryDataSet(true)).size());
        // With no owners and no categories, every categorised material is returned.
        assertTrue(MaterialCategoryHelper.getMaterialCategoryHelperByMatCat(set(costAccount), null, null).getMaterialIds().containsAll(set(m1, m2, m3)));
    }

    @Test
    void ownerOfAnotherCalOrgFallsBackToThatCalOrg() {
        // owner3 belongs to storage org S1, which acts as a cal org through its own accounting
        // system and cost account.
        long owner3 = id(record("bos_org", "number", "O3"));
        DynamicObject sys = newDyn("bd_accountingsys");
        DynamicObject row = sys.getDynamicObjectCollection("bizorgentry").addNew();
        row.set("bizacctorg", storage);
        row.set("bizorg", owner3);
        save(sys);
        record("cal_bd_costaccount", "calorg", storage, "calsystem", id(sys), "enable", true);
        record("bd_materialcategoryinfo", "org", owner3, "material", m3, "materialcategory", k1);
        // The rows come out under S1 even though calOrg's account is the one passed. m1 falls back
        // to S1's k2, and m3 uses owner3's own k1.
        MaterialCategoryHelper helper = MaterialCategoryHelper.getMaterialCategoryHelperByMat(set(costAccount), set(owner3), set(m1, m3));
        String c = storage + "/" + owner3 + "/";
        assertEquals(sorted(c + m1 + "/" + k2, c + m3 + "/" + k1), rows(helper.getMaterialCategoryDataSet(false)));
        // Neither owner3 nor S1 assigns m2, and C1's k1 is not used, so the category is null.
        helper = MaterialCategoryHelper.getMaterialCategoryHelperByMat(set(costAccount), set(owner3), set(m2));
        assertEquals(sorted(c + m2 + "/null"), rows(helper.getMaterialCategoryDataSet(false)));
    }
}
