/*
 * Pins the behaviour of the cost price source codes and their helper, and of two code tables. Cost
 * price source values are code lists wrapped in and separated by commas. The assertions fix how
 * codes are looked up, added, removed, ordered and named, and which lists count as designated. The
 * second test checks membership in the price object set and lookup of adjust types by code,
 * including unknown and null codes.
 */
package kd.fi.cal.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.fi.cal.common.constant.PriceObjectConstants;
import kd.fi.cal.common.helper.CostPriceSourceTypeHelper;

class CodesTest {

    @Test
    void costPriceSources() {
        assertEquals(CostPriceSourceTypeEnum.EXP_BILL_SPECIFICATION, CostPriceSourceTypeEnum.getEnumByValue("C"));
        assertNull(CostPriceSourceTypeEnum.getEnumByValue("Z"));
        assertEquals(",B,", CostPriceSourceTypeEnum.getValueStrBySourceValue("B"));
        // Adding B to ",A,B,C," moves it to the end, giving ",A,C,B,". A null list starts from B
        // alone.
        assertEquals(",A,C,B,", CostPriceSourceTypeEnum.getCostPriceSourceValue(",A,B,C,", "B"));
        assertEquals(",B,", CostPriceSourceTypeEnum.getCostPriceSourceValue(null, "B"));
        assertEquals(",A,C,", CostPriceSourceTypeEnum.getDeleteCostPriceSourceValue(",A,B,C,", "B"));
        // Removing the only code leaves ", ," rather than an empty string.
        assertEquals(", ,", CostPriceSourceTypeEnum.getDeleteCostPriceSourceValue(",B,", "B"));
        // The designated flag depends on more than whether F is present: ",F,A," gives "1" but
        // ",A,F,Z," gives "0".
        assertEquals("1", CostPriceSourceTypeEnum.getDesignatedByCostPriceSource(",F,A,"));
        assertEquals("0", CostPriceSourceTypeEnum.getDesignatedByCostPriceSource(",A,F,Z,"));
        // The last code is returned even when it is not a known source, as Z shows.
        assertEquals("Z", CostPriceSourceTypeEnum.getLastByCostPriceSource(",A,Z,"));
        // Unknown codes are skipped when names are joined, and a list made only of unknown codes
        // gives null.
        assertEquals("单据指定,入库汇总核算", CostPriceSourceTypeEnum.getAllNameByCostPriceSources(",A,Z,B,"));
        assertNull(CostPriceSourceTypeEnum.getAllNameByCostPriceSources(",Z,"));
        // The plain comma list is deduplicated in first-seen order and wrapped in commas.
        assertEquals(",A,B,", CostPriceSourceTypeEnum.getCostPriceSourceValue("A,B,A"));
        assertTrue(CostPriceSourceTypeEnum.getCostpriceSourceSql().contains("fcostpricesource = ?"));

        // The result depends on the bill type: the same code B passes for im_adjustbill and fails
        // for im_purinbill.
        assertTrue(CostPriceSourceTypeHelper.checkDisassemAdjustCostprice("im_adjustbill", "B"));
        assertFalse(CostPriceSourceTypeHelper.checkDisassemAdjustCostprice("im_purinbill", "B"));
        assertFalse(CostPriceSourceTypeHelper.checkCostpricesource("D"));
        // Order matters here: E with ",A,C," updates, but E with ",C,A," does not.
        assertTrue(CostPriceSourceTypeHelper.isUpdateFromExpCalcute("E", ",A,C,"));
        assertFalse(CostPriceSourceTypeHelper.isUpdateFromExpCalcute("E", ",C,A,"));
        // Three input rows give two parameter rows. The row for 1L becomes ",F," with flag "0",
        // and the other kept row becomes ",A," with flag "1".
        List<Object[]> params = CostPriceSourceTypeHelper.getUpdateCostPriceSourceParams(Arrays.asList(
                new Object[]{",A,F,", null, 1L}, new Object[]{",B,", null, "1"}, new Object[]{",A,", null, 2L}));
        assertEquals(2, params.size());
        for (Object[] p : params) {
            assertEquals(p[2].equals(1L) ? ",F," : ",A,", p[0]);
            assertEquals(p[2].equals(1L) ? "0" : "1", p[1]);
        }
    }

    @Test
    void codes() {
        assertTrue(PriceObjectConstants.checkInPriceObject(PriceObjectConstants.AVG_PRICE_L));
        // INTER_ORG_TRAN is outside the price object set, and null is rejected without an
        // exception.
        assertFalse(PriceObjectConstants.checkInPriceObject(PriceObjectConstants.INTER_ORG_TRAN));
        assertFalse(PriceObjectConstants.checkInPriceObject(null));
        assertEquals(PurOmAdjustTypeEnum.ADJUST_ADD, PurOmAdjustTypeEnum.getValue("B"));
        assertEquals("更新分录", PurOmAdjustTypeEnum.getValue("C").getDesc());
        assertNull(PurOmAdjustTypeEnum.getValue("Z"));
        // getValue is overloaded, so the null case casts to String to reach the code lookup.
        assertNull(PurOmAdjustTypeEnum.getValue((String) null));
    }
}
