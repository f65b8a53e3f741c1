/*
 * Builds cal_fieldmapconfig records, each mapping one costing field to a field on one or more bill
 * types. It then checks the three views the field-map helper gives for a set of bill types:
 * costing field to bill field, bill field to costing field, and bill field to every costing field
 * that uses it. Each view is grouped by bill type, and an empty or null set of bill types gives
 * null.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.cal.common.StoreTestBase;

class CalFieldMapHelperTest extends StoreTestBase {

    /**
     * billTypeFields is read in pairs, bill type then bill field, so it needs an even length; an
     * odd one would read past the end at i + 1.
     */
    private void config(String calField, String... billTypeFields) {
        DynamicObject config = newDyn("cal_fieldmapconfig");
        config.set("calfield", calField);
        for (int i = 0; i < billTypeFields.length; i += 2) {
            DynamicObject row = config.getDynamicObjectCollection("entryentity").addNew();
            row.set("billtype", billTypeFields[i]);
            row.set("billfield", billTypeFields[i + 1]);
        }
        save(config);
    }

    @Test
    void fieldMapsPerBillType() {
        config("qty", "im_purinbill", "baseqty", "im_saloutbill", "outqty");
        config("unitqty", "im_purinbill", "baseqty");
        // im_otherbill is not in the requested set, so billFields holds only the two requested
        // bill types.
        config("amount", "im_otherbill", "amt");
        CalFieldMapHelper helper = new CalFieldMapHelper();
        Set<String> billTypes = new HashSet<>(Arrays.asList("im_purinbill", "im_saloutbill"));

        Map<String, Map<String, String>> billFields = helper.getBillFields(billTypes);
        Map<String, String> purIn = new HashMap<>();
        purIn.put("qty", "baseqty");
        purIn.put("unitqty", "baseqty");
        assertEquals(purIn, billFields.get("im_purinbill"));
        assertEquals(Collections.singletonMap("qty", "outqty"), billFields.get("im_saloutbill"));
        assertEquals(2, billFields.size());
        assertEquals(Collections.singletonMap("outqty", "qty"), helper.getBizBillFields(billTypes).get("im_saloutbill"));
        // qty and unitqty both map to baseqty on im_purinbill, so the reverse view gathers them
        // into one set under baseqty.
        assertEquals(Collections.singletonMap("baseqty", new HashSet<>(Arrays.asList("qty", "unitqty"))),
                helper.getBizBillField2CalBillFields(billTypes).get("im_purinbill"));
        assertNull(helper.getBillFields(new HashSet<>()));
        assertNull(helper.getBizBillFields(null));
        assertNull(helper.getBizBillField2CalBillFields(new HashSet<>()));
    }
}
