/*
 * Checks how the init bill helper builds cost sub-entries by cost element, sets prices, amounts
 * and cost differences on cal_initbill entries, and builds balance update rows. baseRecords
 * creates two elements, three sub-elements (one disabled), a CNY currency of precision 2, a
 * material, a cost type and a standard-cost account. records keeps their ids and loads the element
 * list that the build and set methods take. bill saves an init bill with one entry; the tests then
 * change that entry in memory and pass it through the helper, checking the results with worked
 * numbers.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.BillModel;
import kd.fi.cal.common.StoreTestBase;
import kd.fi.cal.common.enums.AccountTypeEnum;
import kd.fi.cal.common.enums.CostAdjustBillDiffTypeEnum;
import kd.fi.cal.common.model.InitCalSubEntryInfo;
import kd.fi.cal.common.model.MaterialCostInfo;

class InitCalBillHelperTest extends StoreTestBase {

    /**
     * Sub-entries built without per-element costs land on this sub-element, as
     * buildSubEntry4NotStdNotbyEle and setSubEntry4NotStdNotEle show.
     */
    static final long MAT_SUB = 773175233367685120L;
    static final long LABOR_SUB = 9002L;
    static final long MAT_ELE = 8001L;
    static final long LABOR_ELE = 8002L;

    long currency;
    long material;
    long unit;
    long costType;
    long costAccount;
    /**
     * The builders below create one sub-entry per item of this list, two here.
     */
    List<Long[]> elements;

    /** Cost elements, a currency of precision 2, a material and a standard-cost account. */
    static long[] baseRecords() {
        record("cad_element", "id", MAT_ELE, "number", "01");
        record("cad_element", "id", LABOR_ELE, "number", "02");
        record("cad_subelement", "id", MAT_SUB, "number", "01", "element", MAT_ELE, "enable", true);
        record("cad_subelement", "id", LABOR_SUB, "number", "02", "element", LABOR_ELE, "enable", true);
        // Disabled, so it is not in the element list and no sub-entry is built for it.
        record("cad_subelement", "number", "03", "element", LABOR_ELE, "enable", false);
        long currency = id(record("bd_currency", "number", "CNY", "name", "人民币", "amtprecision", 2));
        long unit = id(record("bd_measureunits", "number", "PCS"));
        long material = id(record("bd_material", "number", "M1", "baseunit", unit));
        long costType = id(record("cad_costtype", "number", "CT1", "name", "标准成本"));
        long costAccount = id(record("cal_bd_costaccount", "number", "CA1", "name", "账簿", "costtype", costType,
                "enablestandardcost", true, "enable", true));
        return new long[]{currency, unit, material, costType, costAccount};
    }

    @BeforeEach
    void records() {
        long[] ids = baseRecords();
        currency = ids[0];
        unit = ids[1];
        material = ids[2];
        costType = ids[3];
        costAccount = ids[4];
        elements = CostElementHelper.getAllCostEle4InitBill();
    }

    /** A saved init bill with one entry of the material. */
    static DynamicObject bill(long costAccount, long currency, long material, long unit, String qty, String amount) {
        DynamicObject bill = newDyn("cal_initbill");
        bill.set("costaccount", costAccount);
        bill.set("localcurrency", currency);
        bill.set("bookdate", date(2026, 3, 1));
        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").addNew();
        entry.set("material", material);
        entry.set("baseunit", unit);
        entry.set("baseqty", new BigDecimal(qty));
        entry.set("amount", new BigDecimal(amount));
        entry.set("yearinqty", new BigDecimal("3"));
        return save(bill);
    }

    /**
     * Returns the single entry of a freshly saved bill.
     */
    private DynamicObject entry(String qty, String amount) {
        return bill(costAccount, currency, material, unit, qty, amount).getDynamicObjectCollection("entryentity").get(0);
    }

    private static List<MaterialCostInfo> costs(String mat, String labor) {
        return Arrays.asList(new MaterialCostInfo(MAT_ELE, MAT_SUB, new BigDecimal(mat)),
                new MaterialCostInfo(LABOR_ELE, LABOR_SUB, new BigDecimal(labor)));
    }

    /**
     * Reads one field from each sub-entry in order, so the lists can be compared element by
     * element.
     */
    private static List<BigDecimal> subValues(DynamicObject entry, String field) {
        List<BigDecimal> values = new ArrayList<>();
        for (DynamicObject sub : entry.getDynamicObjectCollection("subentryentity")) {
            values.add(sub.getBigDecimal(field));
        }
        return values;
    }

    @Test
    void dimStringAndStdChecks() {
        DynamicObject bill = bill(costAccount, currency, material, unit, "2", "10");
        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").get(0);
        entry.set("mversion", 7L);
        LinkedHashSet<String> dims = new LinkedHashSet<>(Arrays.asList("costaccount", "material", "stocktype", "mversion", "createtype"));
        // Each dimension value is followed by "|": account id, material id, 0 for the unset
        // stocktype, 7 for mversion and an empty value for createtype, which gives the closing
        // "||".
        assertEquals(costAccount + "|" + material + "|0|7||",
                InitCalBillHelper.getEntryDimString(EntityMetadataCache.getDataEntityType("cal_initbill"), dims, bill, entry));
        DynamicObject acct = bill.getDynamicObject("costaccount");
        // isStd is true for an account with enablestandardcost set, even with type "A", and false
        // for a null account even with the standard-cost type. The boolean overload with false is
        // true only for the standard-cost type.
        assertTrue(InitCalBillHelper.isStd(acct, "A"));
        assertFalse(InitCalBillHelper.isStd((DynamicObject) null, AccountTypeEnum.STANDARDCOST.getValue()));
        assertTrue(InitCalBillHelper.isStd(false, AccountTypeEnum.STANDARDCOST.getValue()));
        assertFalse(InitCalBillHelper.isStd(false, "A"));
    }

    @Test
    void balanceUpdateRowsNegateOnUnaudit() {
        DynamicObject entry = entry("2", "10");
        entry.set("costdiff", new BigDecimal("1"));
        entry.set("yearincost", new BigDecimal("4"));
        entry.set("yearincostdiff", new BigDecimal("0.5"));
        DynamicObject sub = entry.getDynamicObjectCollection("subentryentity").addNew();
        sub.set("costsubelement", MAT_SUB);
        sub.set("sub_amount", new BigDecimal("10"));
        sub.set("sub_costdiff", new BigDecimal("1"));
        List<Object[]> upd = new ArrayList<>();
        List<Object[]> detail = new ArrayList<>();
        // With the last argument false, the values are negated: the cost difference of 1 becomes
        // -1 in both leading places, followed by the id passed in, and in the detail row by the
        // sub-element.
        InitCalBillHelper.handleUpdateStdBalList(Collections.singleton(5L), entry, upd, detail, false);
        assertArrayEquals(new Object[]{new BigDecimal("-1"), new BigDecimal("-1"), 5L}, upd.get(0));
        assertArrayEquals(new Object[]{new BigDecimal("-1"), new BigDecimal("-1"), 5L, MAT_SUB}, detail.get(0));

        upd.clear();
        detail.clear();
        // With both flags true the row has 17 values and the cost difference is added: row[2] = 10
        // + 1 = 11, row[6] = yearincost 4 + 0.5 = 4.5. The detail row adds the sub-element at
        // index 17, with sub_amount 10 + sub_costdiff 1 = 11.
        InitCalBillHelper.handleUpdateBalList(Collections.singleton(5L), entry, upd, detail, true, true);
        Object[] row = upd.get(0);
        assertEquals(17, row.length);
        assertEquals(new BigDecimal("11"), row[2]);
        assertEquals(new BigDecimal("4.5"), row[6]);
        assertEquals(new BigDecimal("11"), row[14]);
        assertEquals(MAT_SUB, detail.get(0)[17]);
        assertEquals(new BigDecimal("11"), detail.get(0)[2]);

        upd.clear();
        detail.clear();
        // With both flags false, quantity and amount are negated without the difference: -2 and
        // -10, with zero at index 1.
        InitCalBillHelper.handleUpdateBalList(Collections.singleton(5L), entry, upd, detail, false, false);
        assertEquals(new BigDecimal("-2"), upd.get(0)[0]);
        assertEquals(BigDecimal.ZERO, upd.get(0)[1]);
        assertEquals(new BigDecimal("-10"), upd.get(0)[2]);
        assertEquals(new BigDecimal("-10"), detail.get(0)[2]);
    }

    @Test
    void standardCostLookup() {
        DynamicObject setting = newDyn("cal_setting");
        setting.set("id", CommonSettingHelper.ID);
        setting.set("caldimensioncols", ",material,mversion,");
        save(setting);
        // Cost info valid from 2026-03-01 to 2027-01-01 with status C; the copy below differs only
        // in status B.
        DynamicObject info = newDyn("cad_matcostinfo");
        info.set("costtype", costType);
        info.set("material", material);
        info.set("matversion", 7L);
        info.set("effectdate", date(2026, 3, 1));
        info.set("expdate", date(2027, 1, 1));
        info.set("status", "C");
        info.set("enable", true);
        for (Object[] sub : new Object[][]{{MAT_ELE, MAT_SUB, "2.5"}, {LABOR_ELE, LABOR_SUB, "1.25"}}) {
            DynamicObject row = info.getDynamicObjectCollection("entryentity").addNew();
            row.set("element", sub[0]);
            row.set("subelement", sub[1]);
            row.set("standardprice", new BigDecimal((String) sub[2]));
        }
        save(info);
        DynamicObject oldInfo = info.copy();
        oldInfo.set("id", 0L);
        oldInfo.set("status", "B");
        save(oldInfo);

        // Two price rows, one per sub-element, so the status B copy does not count; on 2027-01-01,
        // the expiry date, nothing is found.
        assertEquals(2, InitCalBillHelper.queryOneMatCostInfo(costType, material, 7L, 0L,
                "entryentity.standardprice", date(2026, 3, 1)).size());
        assertEquals(0, InitCalBillHelper.queryOneMatCostInfo(costType, material, 7L, 0L,
                "id", date(2027, 1, 1)).size());

        DynamicObject bill = bill(costAccount, currency, material, unit, "2", "10");
        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").get(0);
        entry.set("mversion", 7L);
        // caldimensioncols includes mversion, so the entry's version must match the cost info's
        // matversion of 7 for the map lookup to hit.
        Map<String, List<MaterialCostInfo>> map = InitCalBillHelper.queryCostInfo(new DynamicObject[]{bill});
        List<MaterialCostInfo> found = InitCalBillHelper.getStdCostInfFromMap(map, entry);
        Map<Long, BigDecimal> bySub = new HashMap<>();
        for (MaterialCostInfo cost : found) {
            bySub.put(cost.getSubElementId(), cost.getStandardCost());
        }
        Map<Long, BigDecimal> expected = new HashMap<>();
        expected.put(MAT_SUB, new BigDecimal("2.5"));
        expected.put(LABOR_SUB, new BigDecimal("1.25"));
        assertEquals(expected, bySub);
        entry.set("mversion", 8L);
        save(bill);
        // With version 8 there is no cost info to match, so the lookup gives null.
        assertNull(InitCalBillHelper.getStdCostInfFromMap(InitCalBillHelper.cacheMatCostInfoMap(new DynamicObject[]{bill}), entry));
    }

    @Test
    void dimensionAndMaterialChecks() {
        // Only dimension sets whose caldimension includes mversion are returned.
        long withVersion = id(record("cal_bd_caldimension", "caldimension", "material,mversion"));
        long plain = id(record("cal_bd_caldimension", "caldimension", "material"));
        assertEquals(Collections.singleton(withVersion), InitCalBillHelper.cacheCalDimSetHasMatVer(new HashSet<>(Arrays.asList(withVersion, plain))));
        assertTrue(InitCalBillHelper.calDimSetHasMatVer(withVersion));
        assertFalse(InitCalBillHelper.calDimSetHasMatVer(plain));
        // A material affects price when any of its auxpty rows has isaffectprice set; the plain
        // material has no such row.
        DynamicObject affect = newDyn("bd_material");
        affect.getDynamicObjectCollection("auxptyentry").addNew().set("isaffectprice", false);
        affect.getDynamicObjectCollection("auxptyentry").addNew().set("isaffectprice", true);
        long affectId = id(save(affect));
        assertTrue(InitCalBillHelper.assistAffectMatPrice(affectId));
        assertFalse(InitCalBillHelper.assistAffectMatPrice(material));
        assertEquals(Collections.singleton(affectId), InitCalBillHelper.cacheAssistAffectPriceMatIds(new HashSet<>(Arrays.asList(affectId, material))));
        assertTrue(InitCalBillHelper.cacheAssistAffectPriceMatIds(new HashSet<>()).isEmpty());
    }

    @Test
    void subEntriesThroughTheFormModel() {
        DynamicObject bill = bill(costAccount, currency, material, unit, "3", "10");
        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").get(0);
        BillModel model = new BillModel(bill);
        // Price is 2.5 + 1.125 = 3.625, and amounts are qty × price at precision 2: 3 × 2.5 = 7.50
        // and 3 × 1.125 = 3.375 → 3.38; each sub-entry gets qty 3.
        BigDecimal price = InitCalBillHelper.buildSubEntry4StdCalbyEle(entry, model, costs("2.5", "1.125"), elements);
        assertEquals(new BigDecimal("3.625"), price);
        assertEquals(Arrays.asList(new BigDecimal("7.50"), new BigDecimal("3.38")), subValues(entry, "sub_amount"));
        assertEquals(LABOR_ELE, entry.getDynamicObjectCollection("subentryentity").get(1).getLong("costelement"));
        assertEquals(Arrays.asList(new BigDecimal("3"), new BigDecimal("3")), subValues(entry, "sub_baseqty"));

        entry.getDynamicObjectCollection("subentryentity").clear();
        // Without costs, one sub-entry per element is built with zero amount and the entry's
        // material.
        InitCalBillHelper.buildSubEntry4CalbyEle(entry, model, elements);
        assertEquals(Arrays.asList(BigDecimal.ZERO, BigDecimal.ZERO), subValues(entry, "sub_amount"));
        assertEquals(material, entry.getDynamicObjectCollection("subentryentity").get(1).getLong("sub_material"));

        entry.getDynamicObjectCollection("subentryentity").clear();
        // Not by element: a single sub-entry on the material element with 3 × 3.625 = 10.875 →
        // 10.88.
        assertEquals(new BigDecimal("3.625"), InitCalBillHelper.buildSubEntry4StdNotCalbyEle(entry, model, costs("2.5", "1.125"), null));
        assertEquals(Collections.singletonList(new BigDecimal("10.88")), subValues(entry, "sub_amount"));
        assertEquals(MAT_ELE, entry.getDynamicObjectCollection("subentryentity").get(0).getLong("costelement"));

        entry.getDynamicObjectCollection("subentryentity").clear();
        // Neither standard nor by element: a single sub-entry on MAT_SUB that copies yearinqty 3.
        InitCalBillHelper.buildSubEntry4NotStdNotbyEle(entry, model, null);
        assertEquals(MAT_SUB, entry.getDynamicObjectCollection("subentryentity").get(0).getLong("costsubelement"));
        assertEquals(Collections.singletonList(new BigDecimal("3")), subValues(entry, "sub_yearinqty"));
    }

    @Test
    void zeroQuantityLeavesSubAmountsUnset() {
        // With qty 0 the amounts stay zero, while the prices 2.5 and 1 are still set.
        DynamicObject bill = bill(costAccount, currency, material, unit, "0", "10");
        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").get(0);
        BillModel model = new BillModel(bill);
        InitCalBillHelper.buildSubEntry4StdCalbyEle(entry, model, costs("2.5", "1"), elements);
        assertEquals(Arrays.asList(BigDecimal.ZERO, BigDecimal.ZERO), subValues(entry, "sub_amount"));
        assertEquals(Arrays.asList(new BigDecimal("2.5"), BigDecimal.ONE), subValues(entry, "sub_price"));
    }

    @Test
    void subEntriesOnEntries() {
        DynamicObject entry = entry("2", "10");
        entry.set("seq", 1);
        long billId = 77L;
        // Imported sub values are keyed by bill id, entry seq and sub-element id, "77|1|9002"
        // here, which is why seq is set to 1.
        Map<String, InitCalSubEntryInfo> imports = new HashMap<>();
        InitCalSubEntryInfo laborImport = new InitCalSubEntryInfo();
        laborImport.setCostdiff(new BigDecimal("0.4"));
        laborImport.setYearincost(new BigDecimal("6"));
        imports.put(billId + "|1|" + LABOR_SUB, laborImport);
        Map<String, List<MaterialCostInfo>> costMap = new HashMap<>();
        // The cost map is keyed by entry id and material id joined with "|".
        costMap.put(entry.getLong("id") + "|" + material, costs("2.5", "1.125"));
        DynamicObject acct = load(costAccount);
        // Price 3.625 is kept to 10 decimals and amount = 2 × 3.625 = 7.25. costdiff and
        // yearincost come from the labor import at precision 2 (0.40 and 6.00), so the labor
        // sub-entry gets 0.4 and the material one 0.
        InitCalBillHelper.setSubEntry4StdEntry(costMap, acct, 2, entry, null, true, null, imports, elements, null, billId);
        assertEquals(new BigDecimal("3.6250000000"), entry.getBigDecimal("price"));
        assertEquals(new BigDecimal("7.25"), entry.getBigDecimal("amount"));
        assertEquals(new BigDecimal("0.40"), entry.getBigDecimal("costdiff"));
        assertEquals(new BigDecimal("6.00"), entry.getBigDecimal("yearincost"));
        assertEquals(Arrays.asList(BigDecimal.ZERO, new BigDecimal("0.4")), subValues(entry, "sub_costdiff"));

        // With the by-element flag false, one sub-entry carries the whole 7.25 and the entry's
        // unit.
        InitCalBillHelper.setSubEntry4StdEntry(costMap, acct, 2, entry, null, false, null, imports, elements, null, billId);
        assertEquals(Collections.singletonList(new BigDecimal("7.25")), subValues(entry, "sub_amount"));
        assertEquals(unit, entry.getDynamicObjectCollection("subentryentity").get(0).getLong("sub_baseunit"));
        costMap.clear();
        // With an empty cost map the entry still has a single sub-entry.
        InitCalBillHelper.setSubEntry4StdEntry(costMap, acct, 2, entry, null, true, null, imports, elements, null, billId);
        assertEquals(1, entry.getDynamicObjectCollection("subentryentity").size());

        InitCalSubEntryInfo matImport = new InitCalSubEntryInfo();
        matImport.setAmount(new BigDecimal("9"));
        imports.put(billId + "|1|" + MAT_SUB, matImport);
        laborImport.setPrice(new BigDecimal("0.5"));
        // The material import's amount 9 is used as is; the labor import's price 0.5 × qty 2 =
        // 1.00; entry amount = 10.00 and price = 10 ÷ 2 = 5 to 10 decimals.
        InitCalBillHelper.setSubEntry4NotStdCalByEle(entry, elements, imports, 2, billId);
        assertEquals(2, entry.getDynamicObjectCollection("subentryentity").size());
        assertEquals(Arrays.asList(new BigDecimal("9"), new BigDecimal("1.00")), subValues(entry, "sub_amount"));
        assertEquals(new BigDecimal("10.00"), entry.getBigDecimal("amount"));
        assertEquals(new BigDecimal("5.0000000000"), entry.getBigDecimal("price"));

        // The first two arguments may be null; the result is one zero-amount sub-entry on MAT_SUB.
        InitCalBillHelper.setSubEntry4NotStdNotEle(null, null, entry);
        assertEquals(Collections.singletonList(BigDecimal.ZERO), subValues(entry, "sub_amount"));
        assertEquals(MAT_SUB, entry.getDynamicObjectCollection("subentryentity").get(0).getLong("costsubelement"));

        entry.getDynamicObjectCollection("subentryentity").clear();
        entry.set("price", new BigDecimal("5"));
        // Each call adds one sub-entry with the given amount, null giving zero, and the entry's
        // qty of 2.
        InitCalBillHelper.setSubEntry4NotCalByEle(entry, new Long[]{MAT_SUB, MAT_ELE}, new BigDecimal("10"));
        InitCalBillHelper.setSubEntry4NotCalByEle(entry, new Long[]{MAT_SUB, MAT_ELE}, null);
        assertEquals(Arrays.asList(new BigDecimal("10"), BigDecimal.ZERO), subValues(entry, "sub_amount"));
        assertEquals(Arrays.asList(new BigDecimal("2"), new BigDecimal("2")), subValues(entry, "sub_baseqty"));
    }

    private static DynamicObject load(long costAccount) {
        return kd.bos.servicehelper.BusinessDataServiceHelper.loadSingleFromCache(costAccount, "cal_bd_costaccount");
    }

    @Test
    void syncedSubEntriesSpreadTheDiff() {
        DynamicObject entry = entry("2", "10");
        // Standard amount is 2 × (3 + 1) = 8.00, so the difference is 10 − 8 = 2.00, marked
        // ORDER_DIFF. It is spread 3:1 over the sub-entries: 1.50 and 0.50.
        InitCalBillHelper.setSynSubEntry4StdEntry(costs("3", "1"), 2, entry, elements, true, null, "A");
        assertEquals(new BigDecimal("8.00"), entry.getBigDecimal("amount"));
        assertEquals(new BigDecimal("2.00"), entry.getBigDecimal("costdiff"));
        assertEquals(CostAdjustBillDiffTypeEnum.ORDER_DIFF.getValue(), entry.getString("createtype"));
        assertEquals(Arrays.asList(new BigDecimal("1.50"), new BigDecimal("0.50")), subValues(entry, "sub_costdiff"));

        entry.set("amount", new BigDecimal("10"));
        // With one cost under "A" the difference 10 − 2 × 3 = 4.00 goes to the material sub-entry;
        // with labor only under "B" it goes to the labor one.
        InitCalBillHelper.setSynSubEntry4StdEntry(Collections.singletonList(new MaterialCostInfo(MAT_ELE, MAT_SUB, new BigDecimal("3"))),
                2, entry, elements, true, null, "A");
        assertEquals(Arrays.asList(new BigDecimal("4.00"), BigDecimal.ZERO), subValues(entry, "sub_costdiff"));

        entry.set("amount", new BigDecimal("10"));
        InitCalBillHelper.setSynSubEntry4StdEntry(Collections.singletonList(new MaterialCostInfo(LABOR_ELE, LABOR_SUB, new BigDecimal("3"))),
                2, entry, elements, true, null, "B");
        assertEquals(Arrays.asList(BigDecimal.ZERO, new BigDecimal("4.00")), subValues(entry, "sub_costdiff"));

        DynamicObject zeroQty = entry("0", "10");
        // With qty 0 the standard amount is zero and the whole 10.00 lands on the labor sub-entry.
        InitCalBillHelper.setSynSubEntry4StdEntry(costs("3", "1"), 2, zeroQty, elements, true, null, "A");
        assertEquals(Arrays.asList(BigDecimal.ZERO, new BigDecimal("10.00")), subValues(zeroQty, "sub_costdiff"));

        Map<String, Object> rates = new HashMap<>();
        rates.put("quoteType", Boolean.FALSE);
        rates.put("exchangeRate", new BigDecimal("2"));
        entry.set("amount", new BigDecimal("10"));
        // quoteType false with rate 2 multiplies: 10 × 2 = 20.00, all on the first sub-entry,
        // whose sub_price is 20 ÷ 2 = 10 to 10 decimals.
        InitCalBillHelper.setSynSubEntry4NotStdCalByEle(entry, elements, 2, false, rates);
        assertEquals(new BigDecimal("20.00"), entry.getBigDecimal("amount"));
        assertEquals(Arrays.asList(new BigDecimal("20.00"), BigDecimal.ZERO), subValues(entry, "sub_amount"));
        assertEquals(new BigDecimal("10.0000000000"), entry.getDynamicObjectCollection("subentryentity").get(0).getBigDecimal("sub_price"));
    }

    @Test
    void amountConversion() {
        // true divides, 100 ÷ 7 = 14.29; false multiplies, 700.00; a null rate gives zero.
        assertEquals(new BigDecimal("14.29"), InitCalBillHelper.getTargetAmount(new BigDecimal("7"), true, new BigDecimal("100"), 2));
        assertEquals(new BigDecimal("700.00"), InitCalBillHelper.getTargetAmount(new BigDecimal("7"), false, new BigDecimal("100"), 2));
        assertEquals(BigDecimal.ZERO, InitCalBillHelper.getTargetAmount(null, false, new BigDecimal("100"), 2));
        Map<String, Object> rates = new HashMap<>();
        rates.put("quoteType", Boolean.FALSE);
        rates.put("exchangeRate", null);
        // With no direct rate and no USD rates the amount is returned unchanged. With the USD legs
        // it becomes 100 × 7 × 0.5 = 350.00, and once a direct rate of 3 is present it takes over:
        // 300.00.
        assertEquals(new BigDecimal("100"), InitCalBillHelper.getResultAmount(new BigDecimal("100"), 2, rates));
        rates.put("exchangeRateTargetUSD", new BigDecimal("0.5"));
        rates.put("exchangeRatesourceUSD", new BigDecimal("7"));
        assertEquals(new BigDecimal("350.00"), InitCalBillHelper.getResultAmount(new BigDecimal("100"), 2, rates));
        rates.put("exchangeRate", new BigDecimal("3"));
        assertEquals(new BigDecimal("300.00"), InitCalBillHelper.getResultAmount(new BigDecimal("100"), 2, rates));
    }
}
