/*
 * Checks the getters of the common setting helper, which read the single cal_setting record saved
 * under CommonSettingHelper.ID. The setting and addRow helpers build that record from multi-valued
 * base-data rows and comma-delimited text fields, and each getter splits, trims or loads from
 * them. Further tests cover extension fields taken from enabled cal_calbillrule rules and copied
 * from one bill to another, and the choice of cost-adjust bill types from the setting's lists.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.fi.cal.common.StoreTestBase;

class CommonSettingHelperTest extends StoreTestBase {

    /**
     * The getters read the record with this fixed id, so every test saves its setting under it; a
     * later save of the same object is what the getters then return.
     */
    private static DynamicObject setting() {
        DynamicObject setting = newDyn("cal_setting");
        setting.set("id", CommonSettingHelper.ID);
        return setting;
    }

    private static void addRow(DynamicObject setting, String field, Object id) {
        // A multi-valued base-data field keeps one row per referenced record, with the reference
        // in fbasedataid.
        setting.getDynamicObjectCollection(field).addNew().set("fbasedataid", id);
    }

    @Test
    void settingGetters() {
        long billType1 = id(record("bos_billtype", "number", "BT1"));
        long billType2 = id(record("bos_billtype", "number", "BT2"));
        long bizType = id(record("bd_biztype", "number", "110"));
        long noBal = id(record("bd_biztype", "number", "120"));
        long currency = id(record("bd_currency", "number", "CNY"));
        long checkObj = id(record("bos_entityobject", "number", "cal_costrecord"));
        DynamicObject setting = setting();
        addRow(setting, "expensebilltype", billType1);
        addRow(setting, "expensebilltype", billType2);
        addRow(setting, "zeroinoutbiztype", bizType);
        addRow(setting, "purbiztype", bizType);
        addRow(setting, "purbiztype", noBal);
        addRow(setting, "notupdatebalance", noBal);
        addRow(setting, "checkobject", checkObj);
        // Delimited values carry leading and trailing commas, which the getters drop: ",A,B,"
        // gives {"A","B"}, and "a,,b" gives {"a","b"} with the empty part skipped.
        setting.set("esstandards", ",A,B,");
        setting.set("escurrency", currency);
        setting.set("dividebasiscols", ",qty,amount,");
        setting.set("caldimensioncols", ",material,auxpty,");
        setting.set("calgroupcols", "a,,b");
        setting.set("usenewplan", true);
        save(setting);

        DynamicObject[] expenseTypes = CommonSettingHelper.getExpenseBillType();
        // Rows keep the order they were added in, so BT2 is second.
        assertEquals("BT2", expenseTypes[1].getString("number"));
        assertArrayEquals(new Object[]{billType1, billType2}, CommonSettingHelper.getExpenseBillTypeIDs());
        assertArrayEquals(new Object[]{bizType}, CommonSettingHelper.getZeroInOutBizTypeIds());
        assertArrayEquals(new String[]{"A", "B"}, CommonSettingHelper.getEstimatestandards());
        assertEquals("CNY", CommonSettingHelper.getEsCurrency().getString("number"));
        assertArrayEquals(new String[]{"qty", "amount"}, CommonSettingHelper.getDivideBasis());
        assertEquals("material,auxpty", CommonSettingHelper.getCalDimensionStr());
        assertArrayEquals(new String[]{"material", "auxpty"}, CommonSettingHelper.getCalDimension());
        assertArrayEquals(new String[]{"a", "b"}, CommonSettingHelper.getGroupCol());
        // Returns the numbers of the business types referenced in the named field: 110 and 120
        // here.
        assertEquals(new HashSet<>(Arrays.asList("110", "120")), CommonSettingHelper.getBizEntityNumbers("purbiztype"));
        assertEquals(Collections.singleton(noBal), CommonSettingHelper.getNotUpdBalBizType());
        assertTrue(CommonSettingHelper.isUseNewPlan());
        assertEquals(Collections.singleton(String.valueOf(checkObj)), CommonSettingHelper.getCheckObject());
        // An empty esstandards gives an array holding one empty string, not an empty array.
        setting.set("esstandards", "");
        save(setting);
        assertArrayEquals(new String[]{""}, CommonSettingHelper.getEstimatestandards());
    }

    @Test
    void emptyGroupColsGiveNull() {
        save(setting());
        // With no group columns the getter returns null, while an empty expense bill type list
        // gives an empty array.
        assertNull(CommonSettingHelper.getGroupCol());
        assertEquals(0, CommonSettingHelper.getExpenseBillType().length);
    }

    /**
     * Saves a rule on im_purinbill whose fieldmap has one extension row per given field, plus a
     * plain qty row that is not marked as an extension field.
     */
    private void purInRule(boolean enable, String... extendFields) {
        DynamicObject rule = newDyn("cal_calbillrule");
        rule.set("enable", enable);
        rule.set("sourcebill", id(record("bos_entityobject", "number", "im_purinbill")));
        for (String field : extendFields) {
            DynamicObject row = rule.getDynamicObjectCollection("fieldmap").addNew();
            row.set("calfield", field);
            row.set("isextendfield", true);
        }
        rule.getDynamicObjectCollection("fieldmap").addNew().set("calfield", "qty");
        save(rule);
    }

    @Test
    void extensionFieldsAreCopied() {
        // Only the enabled rule counts, so the disabled rule's qty is absent; nofield is listed as
        // given, and copying below still completes with it in the set.
        purInRule(true, "org", "billno", "nofield");
        purInRule(false, "qty");
        assertEquals(new HashSet<>(Arrays.asList("org", "billno", "nofield")), CommonSettingHelper.getExFieldSet());
        long org = id(record("bos_org", "number", "O1"));
        MainEntityType type = EntityMetadataCache.getDataEntityType("im_purinbill");
        DynamicObject src = newDyn("im_purinbill");
        src.set("org", org);
        src.set("billno", "IN-1");
        DynamicObject dest = newDyn("im_purinbill");
        // Copies each extension field from src to dest; both sides use the im_purinbill type here.
        CommonSettingHelper.setExFieldValue(type, type, dest, src);
        assertEquals(org, dest.getLong("org"));
        assertEquals("IN-1", dest.getString("billno"));
        DynamicObject dest2 = newDyn("im_purinbill");
        // This overload copies only the named fields.
        CommonSettingHelper.setExFieldValue(Collections.singleton("billno"), type, type, dest2, src);
        assertEquals("IN-1", dest2.getString("billno"));
    }

    @Test
    void costAdjustBillTypesPreferTheDefault() {
        long other = id(record("bos_billtype", "number", "OTHER"));
        long salOut = id(record("bos_billtype", "number", "im_SalOutBill_STD_BT_S"));
        record("bos_billtype", "number", "im_PurInBill_STD_BT_S");
        DynamicObject setting = setting();
        addRow(setting, "caloutbilltypes", other);
        addRow(setting, "caloutbilltypes", salOut);
        addRow(setting, "calinbilltypes", other);
        save(setting);
        // For the out types, the one numbered im_SalOutBill_STD_BT_S is chosen over OTHER, which
        // was listed first. The in types list only OTHER, and OTHER is returned although a record
        // numbered im_PurInBill_STD_BT_S exists, so the preferred type is taken only from the
        // configured list.
        assertEquals(salOut, CommonSettingHelper.getCostAdjustOutBillType().getLong("id"));
        assertEquals(other, CommonSettingHelper.getCostAdjustInBillType().getLong("id"));
    }
}
