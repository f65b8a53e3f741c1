/*
 * Tests two helpers against the store set up by StoreTestBase. The first test changes the
 * ai_whitelist rows through WhiteListHelper, then reads them back per entity with whiteListed. The
 * second checks CalCollectInfoHelper.writeCollectInfo in two ways: with a Log, whose first
 * recorded line is parsed as JSON, and with a null Log, whose output is caught from System.err.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.StoreTestBase;

class WhiteListAndCollectInfoTest extends StoreTestBase {

    /**
     * Collects the billid of each ai_whitelist row whose entitynumber equals entity; as a set, a
     * duplicate row counts once.
     */
    private static Set<Long> whiteListed(String entity) {
        Set<Long> ids = new HashSet<>();
        for (DynamicObject row : QueryServiceHelper.query("ai_whitelist", "billid", new QFilter("entitynumber", "=", entity).toArray())) {
            ids.add(row.getLong("billid"));
        }
        return ids;
    }

    @Test
    void whiteList() {
        WhiteListHelper.writeWhiteList("cal_costrecord", Arrays.asList(1L, 2L, 3L));
        WhiteListHelper.writeWhiteList("cal_initbill", Collections.singletonList(1L));
        // Deletes are scoped by entity, so removing 1 and 3 here leaves cal_costrecord at {2}
        // while id 1 of cal_initbill survives.
        WhiteListHelper.deleteWhiteList("cal_costrecord", Arrays.asList(1L, 3L));
        // A null list and, on the next line, an empty list must neither throw nor change any rows,
        // or the assertions below would fail.
        WhiteListHelper.writeWhiteList("cal_costrecord", null);
        WhiteListHelper.deleteWhiteList("cal_initbill", new ArrayList<>());
        assertEquals(Collections.singleton(2L), whiteListed("cal_costrecord"));
        assertEquals(Collections.singleton(1L), whiteListed("cal_initbill"));
    }

    @Test
    void featureLogLine() {
        List<String> lines = new ArrayList<>();
        // Keeps only the message text from info and error and drops the arguments, so lines.get(0)
        // is whichever call came first.
        Log log = new Log() {
            @Override
            public void info(String msg, Object... args) {
                lines.add(msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                lines.add(msg);
            }
        };
        // The count 3 and the map {org=C1} must come back as the JSON keys count and var.org.
        CalCollectInfoHelper.writeCollectInfo(log, "F01", 3, 120L, "cal_initbill", Collections.singletonMap("org", "C1"));
        JSONObject json = JSON.parseObject(lines.get(0));
        assertEquals("POA-FEATURE-MONITOR", json.getString("keyword"));
        assertEquals(3, json.getIntValue("count"));
        assertEquals("C1", json.getJSONObject("var").getString("org"));

        // System.err is swapped and then restored in finally, so a throwing call cannot leave
        // later tests writing into this buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            CalCollectInfoHelper.writeCollectInfo(null, "F02", 1, 5L, "cal_bal", Collections.emptyMap());
        } finally {
            System.setErr(err);
        }
        // Matches a substring rather than parsing, so other text written to System.err does not
        // break the check.
        assertTrue(new String(captured.toByteArray(), StandardCharsets.UTF_8).contains("\"featureNumber\":\"F02\""));
    }
}
