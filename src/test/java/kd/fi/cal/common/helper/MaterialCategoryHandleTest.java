/*
 * Tests how MaterialCategoryHandle fills an empty stock type on bills from the material category
 * assignments in the MaterialCategoryHelperTest fixture. It adds a second storage org S2, which
 * has no assignments, and a material M4, which has no category anywhere. Each test builds bills in
 * memory, calls handle4Bill or handle4NullCategoryBill, and compares the resulting stocktype ids
 * per row. The expected values show the lookup order: storage org first, then owner, then cal org.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.cal.common.StoreTestBase;

class MaterialCategoryHandleTest extends StoreTestBase {

    private final MaterialCategoryHelperTest base = new MaterialCategoryHelperTest();
    private long otherStorage;
    private long m4;

    @BeforeEach
    void records() {
        base.records();
        otherStorage = id(record("bos_org", "number", "S2"));
        m4 = id(record("bd_material", "number", "M4"));
    }

    /**
     * headerFields are alternating name/value pairs; an odd count makes headerFields[i + 1] throw.
     * The cal org goes into orgField because the price bill calls that field "org" where the other
     * bills use "calorg".
     */
    private DynamicObject bill(String entity, String orgField, Object... headerFields) {
        DynamicObject bill = newDyn(entity);
        bill.set(orgField, base.calOrg);
        bill.set("costaccount", base.costAccount);
        for (int i = 0; i < headerFields.length; i += 2) {
            bill.set((String) headerFields[i], headerFields[i + 1]);
        }
        return bill;
    }

    /**
     * A storage of 0 leaves storageorgunit unset on the row, so the handle has to take it from the
     * bill header. A stocktype of 0 marks the row as empty.
     */
    private static void row(DynamicObject bill, String entryKey, long owner, long storage, long material, long stocktype) {
        DynamicObject row = bill.getDynamicObjectCollection(entryKey).addNew();
        row.set("owner", owner);
        if (storage != 0L) {
            row.set("storageorgunit", storage);
        }
        row.set("material", material);
        row.set("stocktype_id", stocktype);
    }

    /**
     * Records null when the stocktype reference does not resolve, so an unfilled row can be told
     * apart from a filled id.
     */
    private static List<Long> stocktypes(DynamicObject bill, String entryKey) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
            ids.add(row.getDynamicObject("stocktype") == null ? null : row.getLong("stocktype_id"));
        }
        return ids;
    }

    @Test
    void stockTypeByStorageOrgThenOwnerThenCalOrg() {
        // bal1 has storage S1 and S1 assigns m1 to k2, so k2 beats cal org C1's k1. bal2 has
        // storage S2, which has nothing, and owner2 has no m1, so it falls back to C1's k1.
        DynamicObject bal1 = bill("cal_bal", "calorg", "owner", base.owner2, "storageorgunit", base.storage, "material", base.m1);
        DynamicObject bal2 = bill("cal_bal", "calorg", "owner", base.owner2, "storageorgunit", otherStorage, "material", base.m1);
        MaterialCategoryHandle.handle4Bill(new DynamicObject[]{bal1, bal2});
        assertEquals(base.k2, bal1.getLong("stocktype_id"));
        assertEquals(base.k1, bal2.getDynamicObject("stocktype").getLong("id"));

        DynamicObject adjust = bill("cal_costadjustbill", "calorg");
        // owner1 assigns m2 to k2. M4 has no assignment at any level, so its row stays null.
        row(adjust, "entryentity", base.owner1, otherStorage, base.m2, 0L);
        row(adjust, "entryentity", base.owner2, otherStorage, m4, 0L);
        MaterialCategoryHandle.handle4Bill(new DynamicObject[]{adjust});
        assertEquals(java.util.Arrays.asList(base.k2, null), stocktypes(adjust, "entryentity"));

        // The only row has no storage, so header storage S1 applies and gives m1 k2.
        DynamicObject record = bill("cal_costrecord", "calorg", "storageorgunit", base.storage);
        row(record, "entry", base.owner1, 0L, base.m1, 0L);
        MaterialCategoryHandle.handle4Bill(new DynamicObject[]{record});
        assertEquals(base.k2, record.getDynamicObjectCollection("entry").get(0).getLong("stocktype_id"));
        assertTrue(MaterialCategoryHandle.getHeadStorageorgunitEntitys().contains("cal_costrecord"));

        // The price bill keeps its cal org in "org". S2 and owner2 have no m1, so C1's k1 is used.
        DynamicObject price = bill("cal_price_provbill", "org");
        row(price, "entry", base.owner2, otherStorage, base.m1, 0L);
        MaterialCategoryHandle.handle4Bill(new DynamicObject[]{price});
        assertEquals(base.k1, price.getDynamicObjectCollection("entry").get(0).getLong("stocktype_id"));

        // Null and empty arrays must return without throwing.
        MaterialCategoryHandle.handle4Bill(null);
        MaterialCategoryHandle.handle4Bill(new DynamicObject[0]);
        MaterialCategoryHandle.handle4NullCategoryBill(new DynamicObject[0]);
    }

    @Test
    void onlyBillsWithAnEmptyStockTypeAreFilled() {
        // complete already has a stock type and is left as it is. partial has one empty row, and
        // both of its rows are resolved again: the preset k1 on owner1/m2 becomes owner1's k2, and
        // owner2/m1 gets C1's k1.
        DynamicObject complete = bill("cal_costadjustbill", "calorg");
        row(complete, "entryentity", base.owner1, otherStorage, base.m2, base.k1);
        DynamicObject partial = bill("cal_costadjustbill", "calorg");
        row(partial, "entryentity", base.owner1, otherStorage, base.m2, base.k1);
        row(partial, "entryentity", base.owner2, otherStorage, base.m1, 0L);
        MaterialCategoryHandle.handle4NullCategoryBill(new DynamicObject[]{complete, partial});
        assertEquals(java.util.Collections.singletonList(base.k1), stocktypes(complete, "entryentity"));
        assertEquals(java.util.Arrays.asList(base.k2, base.k1), stocktypes(partial, "entryentity"));
    }
}
