/*
 * Checks how CalBillRuleHelper loads calculation bill rules, and checks its static lookups by
 * source bill. Rules are saved through rule(), which links the cal bill and source bill entities
 * by number and stores a filter and field-mapping rows. The tests check which rules reach the in,
 * out and init maps, how mapped fields resolve to full paths on the source bill, and which bills a
 * rule's filter selects.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.StoreTestBase;
import kd.fi.cal.common.model.CalBillRule;

class CalBillRuleHelperTest extends StoreTestBase {

    /**
     * A filter that keeps rows whose material number is M1; the in rule uses it so that only bill1
     * is selected.
     */
    static final String MATERIAL_M1 = "{\"filterRow\":[{\"fieldName\":\"material.number\",\"compareType\":\"=\",\"value\":[\"M1\"]}]}";

    /**
     * Reuses an existing bos_entityobject with that number or creates one, so several rules can
     * share one entity record.
     */
    private long entity(String number) {
        DynamicObject row = QueryServiceHelper.queryOne("bos_entityobject", "id", new kd.bos.orm.query.QFilter("number", "=", number).toArray());
        return row != null ? row.getLong("id") : id(record("bos_entityobject", "number", number));
    }

    /** A rule from source bill to cal bill; fieldMap pairs are calfield, sourcefield. */
    DynamicObject rule(String calBill, String sourceBill, boolean enable, String filter, String... fieldMap) {
        DynamicObject rule = newDyn("cal_calbillrule");
        rule.set("enable", enable);
        rule.set("calbill", entity(calBill));
        // A null source bill leaves the field unset, which gives a rule that the load test expects
        // to be skipped.
        if (sourceBill != null) {
            rule.set("sourcebill", entity(sourceBill));
        }
        rule.set("filter_tag", filter);
        // Field-map pairs are read two at a time as calfield, sourcefield.
        for (int i = 0; i < fieldMap.length; i += 2) {
            DynamicObject row = rule.getDynamicObjectCollection("fieldmap").addNew();
            row.set("calfield", fieldMap[i]);
            row.set("sourcefield", fieldMap[i + 1]);
        }
        return save(rule);
    }

    @Test
    void rulesAreLoadedIntoInOutAndInitMaps() {
        // The unknown-to-nofield pair is expected to be absent from the resolved map, while the
        // other three pairs resolve to paths.
        DynamicObject in = rule("cal_incalbill", "im_purinbill", true, MATERIAL_M1,
                "material", "material", "serialno", "serialno", "billno", "billno", "unknown", "nofield");
        rule("cal_outcalbill", "im_purinbill", true, "");
        DynamicObject init = rule("cal_initbill", "im_purinbill", true, "");
        // The disabled rule and the rule without a source bill are both expected to be skipped,
        // leaving one in rule.
        rule("cal_incalbill", "im_purinbill", false, "");
        rule("cal_incalbill", null, true, "");

        CalBillRuleHelper helper = new CalBillRuleHelper();
        helper.loadAllRules();
        List<CalBillRule> inRules = helper.getInCalBillRuleMap().get("im_purinbill");
        assertEquals(1, inRules.size());
        assertEquals(1, helper.getOutCalBillRuleMap().get("im_purinbill").size());
        // loadAllRules leaves the init map empty here, even though an enabled init rule exists.
        assertTrue(helper.getInitCalBillRuleMap().isEmpty());
        CalBillRule inRule = inRules.get(0);
        assertEquals(in.getLong("id"), inRule.getRuleId());
        Map<String, String> fields = new HashMap<>();
        // Entry fields gain the billentry prefix, the serial number gets its sub-entry path, and
        // the header field billno stays bare.
        fields.put("material", "billentry.material");
        fields.put("serialno", "billentry.serialentry.serialno");
        fields.put("billno", "billno");
        assertEquals(fields, inRule.getCalBizFieldMap());

        DynamicObject m1 = record("bd_material", "number", "M1");
        DynamicObject m2 = record("bd_material", "number", "M2");
        DynamicObject bill1 = newDyn("im_purinbill");
        bill1.getDynamicObjectCollection("billentry").addNew().set("material", m1);
        DynamicObject bill2 = newDyn("im_purinbill");
        bill2.getDynamicObjectCollection("billentry").addNew().set("material", m2);
        save(bill1);
        save(bill2);
        // The rule's filters, applied to im_purinbill, select only the bill whose entry uses M1.
        DynamicObject hit = QueryServiceHelper.queryOne("im_purinbill", "id", inRule.getBillFilters().toArray(new kd.bos.orm.query.QFilter[0]));
        assertEquals(bill1.getLong("id"), hit.getLong("id"));

        CalBillRuleHelper byBills = new CalBillRuleHelper();
        // Loading by an unrelated bill type yields no in rules.
        byBills.loadRulesByBills(Collections.singleton("im_otherbill"));
        assertTrue(byBills.getInCalBillRuleMap().isEmpty());

        CalBillRuleHelper withInit = new CalBillRuleHelper();
        withInit.loadRulesWithInitBill(new DynamicObject[]{init});
        assertEquals(1, withInit.getInitCalBillRuleMap().get("im_purinbill").size());
        CalBillRuleHelper given = new CalBillRuleHelper();
        // When given rule objects, loadAllRules keeps the in rule and still leaves the init map
        // empty.
        given.loadAllRules(new DynamicObject[]{init, in});
        assertTrue(given.getInitCalBillRuleMap().isEmpty());
        assertEquals(1, given.getInCalBillRuleMap().get("im_purinbill").size());
    }

    @Test
    void ruleLookupsBySourceBill() {
        rule("cal_incalbill", "im_purinbill", true, MATERIAL_M1, "material", "material");
        rule("cal_outcalbill", "im_purinbill", true, "");
        rule("cal_outcalbill", "im_otherbill", true, "");
        rule("cal_outcalbill", "im_otherbill", false, "");
        // Both enabled rules on im_purinbill count here, the in rule and the out rule.
        assertEquals(2, CalBillRuleHelper.getCalBillRules("im_purinbill").size());
        // Only the in rule has field-map rows, so the collected cal fields are just material.
        Collection<DynamicObject> withMap = CalBillRuleHelper.getCalBillRulesWithFieldMap("im_purinbill");
        Set<String> calFields = new HashSet<>();
        for (DynamicObject rule : withMap) {
            for (DynamicObject row : rule.getDynamicObjectCollection("fieldmap")) {
                calFields.add(row.getString("calfield"));
            }
        }
        assertEquals(Collections.singleton("material"), calFields);
        // The set overload groups enabled rules by source bill. The disabled im_otherbill rule is
        // left out, and a bill with no rules gets no key.
        Map<String, Set<DynamicObject>> byBill = CalBillRuleHelper.getCalBillRules(new HashSet<>(Arrays.asList("im_purinbill", "im_otherbill", "im_none")));
        assertEquals(2, byBill.get("im_purinbill").size());
        assertEquals(1, byBill.get("im_otherbill").size());
        assertFalse(byBill.containsKey("im_none"));
    }
}
