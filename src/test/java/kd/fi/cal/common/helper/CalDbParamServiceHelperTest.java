/*
 * Checks that the parameter helper reads cal_dbparam rows by key and org and converts them to
 * integer, long, decimal and boolean values. It also checks that a missing parameter is created
 * with its default, and that updateParam changes a stored row so that the next read on the same
 * thread returns the new value. Rows are written with StoreTestBase's record helper and read back
 * through QueryServiceHelper.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.StoreTestBase;
import kd.fi.cal.common.constant.CalDbParamConstant;

class CalDbParamServiceHelperTest extends StoreTestBase {

    @Test
    void missingParameterIsCreatedWithItsDefault() {
        String key = CalDbParamConstant.REPAIR_STANDARD_MODEL;
        // Nothing is stored for this key, so the getter answers "1". As the next assertion shows,
        // it also writes a row for org 77 holding that value.
        assertEquals("1", CalDbParamServiceHelper.getString(key, "77"));
        assertEquals("1", QueryServiceHelper.queryOne("cal_dbparam", "value",
                new QFilter("key", "=", key).and("org", "=", 77L).toArray()).getString("value"));
    }

    @Test
    void typedGettersReadStoredValuesPerOrg() {
        // k_int and k_bool have no org and are read with the org-less getters, while k_dec has one
        // row per org and is read by passing the org id as a string.
        record("cal_dbparam", "key", "k_int", "value", "12");
        record("cal_dbparam", "key", "k_dec", "value", "2.50", "org", 5L);
        record("cal_dbparam", "key", "k_dec", "value", "9", "org", 6L);
        record("cal_dbparam", "key", "k_bool", "value", "true");
        assertEquals(12, CalDbParamServiceHelper.getInteger("k_int"));
        assertEquals(12L, CalDbParamServiceHelper.getLong("k_int"));
        assertEquals(new BigDecimal("2.50"), CalDbParamServiceHelper.getBigDecimal("k_dec", "5"));
        assertEquals(new BigDecimal("9"), CalDbParamServiceHelper.getBigDecimal("k_dec", "6"));
        assertTrue(CalDbParamServiceHelper.getBoolean("k_bool"));
        // An unknown key gives null rather than an exception.
        assertNull(CalDbParamServiceHelper.getInteger("k_unknown"));
        // getKeyOrgValueMap keys each value by the key followed directly by the org id, so k_dec
        // with orgs 5 and 6 gives "k_dec5" and "k_dec6".
        Map<String, String> expected = new HashMap<>();
        expected.put("k_dec5", "2.50");
        expected.put("k_dec6", "9");
        assertEquals(expected, CalDbParamServiceHelper.getKeyOrgValueMap("k_dec"));
    }

    @Test
    void updateParamChangesValueAndDropsThreadCache() {
        record("cal_dbparam", "key", "k", "value", "false", "org", 5L);
        // This read may keep "false" for the thread, yet the read after updateParam must see true.
        assertFalse(CalDbParamServiceHelper.getBoolean("k", "5"));
        CalDbParamServiceHelper.updateParam("k", "true", 5L);
        assertTrue(CalDbParamServiceHelper.getBoolean("k", "5"));
        // Updating a key that has no row does not insert one.
        CalDbParamServiceHelper.updateParam("k_unknown", "x", 5L);
        assertFalse(QueryServiceHelper.exists("cal_dbparam", new QFilter("key", "=", "k_unknown").toArray()));
    }
}
