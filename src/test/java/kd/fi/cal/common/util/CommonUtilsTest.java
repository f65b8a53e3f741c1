/*
 * Covers CommonUtils in four groups: text, hashing, error-message and id helpers; splitting lists
 * and sets into batches whose size is read from cal_dbparam; field paths resolved from entity
 * metadata; and material ids found by material-group long numbers. Rows are written into the
 * StoreTestBase store with record and newDyn and read back with QueryServiceHelper.
 */
package kd.fi.cal.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.fi.cal.common.StoreTestBase;
import kd.fi.cal.common.constant.CalDbParamConstant;

class CommonUtilsTest extends StoreTestBase {

    @Test
    void textAndSetUtilities() {
        assertTrue(CommonUtils.getUUID().matches("[0-9a-f]{32}"));
        // The result is "EXP-", then eleven digits, then the argument, for example EXP- followed
        // by eleven digits and a final 3.
        assertTrue(CommonUtils.createEXPBillNo(3).matches("EXP-\\d{11}3"));
        assertTrue(CommonUtils.isNull4List(null));
        assertFalse(CommonUtils.isNull4List(Collections.singletonList(1)));
        assertTrue(CommonUtils.isSetEqual(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(Arrays.asList(2, 1))));
        assertFalse(CommonUtils.isSetEqual(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(Arrays.asList(1, 3))));
        // Two nulls count as equal, yet two empty sets on the next line do not.
        assertTrue(CommonUtils.isSetEqual(null, null));
        assertFalse(CommonUtils.isSetEqual(new HashSet<>(), new HashSet<>()));
        // Strips a leading full-width comma and a trailing ASCII comma but keeps the inner one.
        assertEquals("a,b", CommonUtils.trimComma("，a,b,"));
        assertEquals("a|b", CommonUtils.trimBySign("|a|b|", "|"));
        // The sign may be longer than one character: "--x--" with "--" gives "x".
        assertEquals("x", CommonUtils.trimBySign("--x--", "--"));
        // The expected text uses the padded standard Base64 alphabet (+, / and =).
        assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", CommonUtils.getSHA256Base64Str("abc"));
        // A KDBizException yields its bare message; other throwables also name their class. The
        // two-argument form cuts to that length, so "boom" with 2 gives "bo".
        assertEquals("no rate", CommonUtils.getLogMessage(new KDBizException("no rate")));
        assertTrue(CommonUtils.getLogMessage(new IllegalStateException("boom")).contains("IllegalStateException: boom"));
        assertEquals("bo", CommonUtils.getLogMessage(new Error("boom"), 2));
        assertEquals("账簿不存在", CommonUtils.getCodeErrorMessage(new ErrorCode("cal.001", "账簿不存在")));
        // The ErrorCode message acts as a format: %s is filled by the extra argument, giving
        // 账簿CA1不存在.
        assertEquals("账簿CA1不存在", CommonUtils.getCodeErrorMessage(new ErrorCode("cal.002", "账簿%s不存在"), "CA1"));
        // A save of no rows must give an empty message, while an audit of no rows must give text
        // that contains "audit".
        assertEquals("", CommonUtils.getOpErrorMsg(OperationServiceHelper.executeOperate("save", "bd_biztype", new DynamicObject[0], null)));
        assertTrue(CommonUtils.getOpErrorMsg(OperationServiceHelper.executeOperate("audit", "bd_biztype", new DynamicObject[0], null)).contains("audit"));
        DynamicObject a = record("bd_biztype", "number", "A", "name", "a");
        DynamicObject b = record("bd_biztype", "number", "B", "name", "b");
        // Ids come back in query order, a before b.
        assertEquals(Arrays.asList(id(a), id(b)), CommonUtils.getIdList(QueryServiceHelper.query("bd_biztype", "id", null)));
        DynamicObject bill = newDyn("cal_costrecord");
        bill.set("costaccount", 55L);
        // The raw long is read both from an entity object and from a row whose type is null.
        assertEquals(55L, CommonUtils.getBaseId(bill, "costaccount"));
        DynamicObject row = new DynamicObject(null);
        row.set("costaccount", 66L);
        assertEquals(66L, CommonUtils.getBaseId(row, "costaccount"));
        assertEquals("cal", CommonUtils.getCalDBRouteKey().getRouteKey());
        assertEquals("scm", CommonUtils.getScmDBRouteKey().getRouteKey());
    }

    @Test
    void batching() {
        // Sets the batch size to 3, so the seven rows below split into 3, 3 and 1.
        record("cal_dbparam", "key", CalDbParamConstant.COMMON_SPLITBATCHNUM, "value", "3");
        List<Object[]> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add(new Object[]{i});
        }
        List<Integer> sizes = new ArrayList<>();
        CommonUtils.getSplitList(list).forEach(batch -> sizes.add(batch.size()));
        assertEquals(Arrays.asList(3, 3, 1), sizes);
        // An empty list still gives one batch, not zero.
        assertEquals(1, CommonUtils.getSplitList(new ArrayList<>()).size());
        Set<Long> ids = new LinkedHashSet<>(Arrays.asList(1L, 2L, 3L, 4L));
        // Four ids in batches of 3 give two batches, the second holding one id.
        List<Set<Long>> idBatches = CommonUtils.getSplitList(ids);
        assertEquals(2, idBatches.size());
        assertEquals(1, idBatches.get(1).size());
        Set<DynamicObject> rows = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            rows.add(new DynamicObject(null));
        }
        // Six rows in batches of 3 give two batches.
        assertEquals(2, CommonUtils.getSplitDynList(rows).size());
    }

    @Test
    void entityFields() {
        assertEquals("billfield,billtype,calfield", CommonUtils.getAllFields("cal_fieldmapconfig"));
        // A field inside nested entries gets its full entry path, while a header field such as
        // billno stays bare.
        assertEquals("billentry.serialentry.serialno", CommonUtils.getFieldPath("im_purinbill", "serialno"));
        assertEquals("billno", CommonUtils.getFieldPath("im_purinbill", "billno"));
        // This overload takes the field first and an entry type, and builds the path from that
        // entry.
        assertEquals("billentry.qty", CommonUtils.getFieldPath("qty", EntityMetadataCache.getDataEntityType("im_purinbill").getEntity("billentry")));
        // An unknown field throws, and the message names the bill, its number and the field.
        KDBizException e = assertThrows(KDBizException.class, () -> CommonUtils.getFieldPath("im_purinbill", "nofield"));
        assertEquals("“采购入库单(im_purinbill)”未扩展“nofield”字段，请参考社区文档“核算增加二开字段”处理。", e.getMessage());
        // Unknown fields are dropped without an error, header fields stay bare, and entry fields
        // are aliased to their short name.
        assertEquals("billno,billentry.material as material",
                CommonUtils.getSelectFieldByEntity("im_purinbill", new String[]{"billno", "material", "nofield"}));
    }

    @Test
    void materialGroups() {
        // The Java literal holds the regex \. so that String.split treats the dot literally.
        assertEquals("\\.", CommonUtils.getMaterialGroupSplit());
        long standard = id(record("bd_materialgroupstandard", "number", "STD"));
        long other = id(record("bd_materialgroupstandard", "number", "OTHER"));
        long g1 = id(record("bd_materialgroup", "longnumber", "01"));
        long g11 = id(record("bd_materialgroup", "longnumber", "01.01", "parent", g1));
        long g10 = id(record("bd_materialgroup", "longnumber", "010"));
        long g2 = id(record("bd_materialgroup", "longnumber", "02"));
        // Each triple is material id, group, standard. Material 3 sits under "010", which shares
        // the prefix "01" without a dot, and material 5 sits under another standard.
        long[][] details = {{1L, g1, standard}, {2L, g11, standard}, {3L, g10, standard}, {4L, g2, standard}, {5L, g1, other}};
        for (long[] d : details) {
            record("bd_materialgroupdetail", "material", d[0], "group", d[1], "standard", d[2]);
        }
        // Group "01" under standard gives material 1 and material 2 from its child "01.01".
        // Material 3 ("010") and material 5 (other standard) are excluded.
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L)), CommonUtils.getMaterialIdsByMatGroups(Collections.singleton("01"), standard));
        // Asking for a child group does not pull in its parent, so material 1 is absent.
        assertEquals(new HashSet<>(Arrays.asList(2L, 4L)), CommonUtils.getMaterialIdsByMatGroups(new HashSet<>(Arrays.asList("01.01", "02")), standard));
    }
}
