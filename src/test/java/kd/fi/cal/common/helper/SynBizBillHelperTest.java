/*
 * Tests the synchronisation checks and calculations of SynBizBillHelper for initial cost bills.
 * Cost accounts are validated per owner and bill, and failing bill ids are removed from the id set
 * and reported in the error map. Standard costs and currency conversion are applied to saved
 * initial bills, and exchange rates are resolved directly or through USD. Write-off records are
 * filtered against bill rules, existing cost records and the business log. Entry keys are derived
 * from bill rules.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.StoreTestBase;
import kd.fi.cal.common.model.CostAccountInfo;
import kd.fi.cal.common.model.SynBillErrInfo;

class SynBizBillHelperTest extends StoreTestBase {

    /**
     * Saves one system-control record with a single entry for the account. fieldValues are
     * alternating name/value pairs.
     */
    private static void acctParam(long costAccount, Object... fieldValues) {
        DynamicObject param = newDyn("cal_sysctrlentity");
        DynamicObject row = param.getDynamicObjectCollection("entry").addNew();
        row.set("costaccount", costAccount);
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        save(param);
    }

    @Test
    void costAccountCheckForInitSync() {
        long owner = id(record("bos_org", "number", "O1", "name", "货主一"));
        long period = id(record("bd_period", "begindate", date(2026, 1, 1)));
        long ok = id(record("cal_bd_costaccount", "number", "CA1", "name", "正常"));
        long ended = id(record("cal_bd_costaccount", "number", "CA2", "name", "已结束"));
        long noStart = id(record("cal_bd_costaccount", "number", "CA3", "name", "无期间"));
        acctParam(ok, "startperiod", period);
        acctParam(ended, "startperiod", period, "isendinit", true);
        acctParam(noStart);
        // An in-memory entry that carries only biztime, which is compared with the account's start
        // period.
        DynamicObject billentry = new DynamicObject(null);
        billentry.set("biztime", date(2025, 12, 31));
        Map<Long, SynBillErrInfo> errMap = new HashMap<>();
        Set<Long> idSet = new HashSet<>(Arrays.asList(1L, 2L, 3L, 4L, 5L));
        Map<Long, Boolean> endInit = new HashMap<>();
        Map<Long, DynamicObject> startPeriods = new HashMap<>();

        // biztime 2025-12-31 falls before the start period beginning 2026-01-01, so the account is
        // accepted.
        assertTrue(SynBizBillHelper.verifyCostAccount(accounts(ok), owner, 1L, new HashMap<>(), endInit, idSet, errMap, startPeriods, billentry));
        // An empty account collection gives a message naming the owner.
        assertFalse(SynBizBillHelper.verifyCostAccount(new DynamicObjectCollection(), owner, 2L, new HashMap<>(), endInit, idSet, errMap, startPeriods, billentry));
        assertEquals("货主“货主一”没有找到可用的成本账簿。", errMap.get(2L).getMessage());
        // An account whose initialisation has ended is rejected, and the message names it by
        // number and name.
        assertFalse(SynBizBillHelper.verifyCostAccount(accounts(ended), owner, 3L, new HashMap<>(), endInit, idSet, errMap, startPeriods, billentry));
        assertEquals("成本账簿“CA2（已结束）”已结束初始化，同步生成初始核算单失败。", errMap.get(3L).getMessage());
        assertFalse(SynBizBillHelper.verifyCostAccount(accounts(noStart), owner, 4L, new HashMap<>(), endInit, idSet, errMap, startPeriods, billentry));
        assertTrue(errMap.get(4L).getMessage().contains("未设置启用期间"));
        // biztime equal to the start period's begin date fails, so biztime must be strictly
        // earlier. The message includes the date and error type "3".
        billentry.set("biztime", date(2026, 1, 1));
        assertFalse(SynBizBillHelper.verifyCostAccount(accounts(ok), owner, 5L, new HashMap<>(), endInit, idSet, errMap, startPeriods, billentry));
        assertTrue(errMap.get(5L).getMessage().contains("2026-01-01"));
        assertEquals(Collections.singleton(1L), idSet);
        assertEquals("3", errMap.get(5L).getErrType());
    }

    /**
     * Returns only id, number and name, the columns verifyCostAccount reads.
     */
    private static DynamicObjectCollection accounts(long id) {
        return QueryServiceHelper.query("cal_bd_costaccount", "id,number,name", new QFilter("id", "=", id).toArray());
    }

    @Test
    void standardCostOfSyncedInitBills() {
        long[] base = InitCalBillHelperTest.baseRecords();
        long cny = base[0], unit = base[1], m1 = base[2], stdAcct = base[4];
        long eur = id(record("bd_currency", "number", "EUR", "name", "欧元", "amtprecision", 2));
        long m2 = id(record("bd_material", "number", "M2", "baseunit", unit));
        long m3 = id(record("bd_material", "number", "M3", "baseunit", unit));
        long plainAcct = id(record("cal_bd_costaccount", "number", "CA2", "costtype", base[3]));
        // Turning on calbycostelement for the standard account is what makes accInfos report
        // sub-element calculation afterwards.
        acctParam(stdAcct, "calbycostelement", true);
        long table = id(record("bd_exratetable", "number", "T1"));
        // A rate of 2 between EUR and CNY from 2026-01-01, which is used to convert the EUR-priced
        // plain bill.
        ExchangeRateHelperTest.rate(table, eur, cny, date(2026, 1, 1), "2", false);
        DynamicObject setting = newDyn("cal_setting");
        setting.set("id", CommonSettingHelper.ID);
        setting.set("caldimensioncols", "material");
        save(setting);
        // m1's standard cost info has two sub-elements at 2.50 and 1.25, so one unit costs 3.75.
        DynamicObject info = newDyn("cad_matcostinfo");
        info.set("costtype", base[3]);
        info.set("material", m1);
        info.set("effectdate", date(2026, 1, 1));
        info.set("expdate", date(2030, 1, 1));
        info.set("status", "C");
        info.set("enable", true);
        for (long[] sub : new long[][]{{InitCalBillHelperTest.MAT_ELE, InitCalBillHelperTest.MAT_SUB, 250}, {InitCalBillHelperTest.LABOR_ELE, InitCalBillHelperTest.LABOR_SUB, 125}}) {
            DynamicObject row = info.getDynamicObjectCollection("entryentity").addNew();
            row.set("element", sub[0]);
            row.set("subelement", sub[1]);
            row.set("standardprice", BigDecimal.valueOf(sub[2], 2));
        }
        save(info);

        // The entry's 2 and 10 give amount 2 × 3.75 = 7.50 and costdiff 10 − 7.50 = 2.50. The
        // difference is split by sub-element share: 2.50 × 2.50 / 3.75 = 1.67 and 2.50 × 1.25 /
        // 3.75 = 0.83.
        DynamicObject stdBill = InitCalBillHelperTest.bill(stdAcct, cny, m1, unit, "2", "10");
        stdBill.set("bizbillid", 501L);
        // m2 and m3 have no cost info, so bill 501 gets one error that lists both.
        for (long material : new long[]{m2, m3}) {
            DynamicObject entry = stdBill.getDynamicObjectCollection("entryentity").addNew();
            entry.set("material", material);
            entry.set("baseqty", BigDecimal.ONE);
        }
        save(stdBill);
        // The plain account has no standard cost. Its EUR figures with 4 and 10 are converted at
        // rate 2, giving amount 20.00 and price 20 / 4 = 5.
        DynamicObject plainBill = InitCalBillHelperTest.bill(plainAcct, cny, m1, unit, "4", "10");
        plainBill.set("bizbillid", 502L);
        // An entry with an amount but no quantity, whose price must stay zero instead of being
        // divided.
        DynamicObject zeroQtyEntry = plainBill.getDynamicObjectCollection("entryentity").addNew();
        zeroQtyEntry.set("material", m1);
        zeroQtyEntry.set("amount", new BigDecimal("3"));
        save(plainBill);
        Map<Long, Long> billCurrency = new HashMap<>();
        billCurrency.put(501L, cny);
        billCurrency.put(502L, eur);
        Map<Long, Long> billTable = new HashMap<>();
        // The rate table map is keyed by the saved bill's own id, while the currency map is keyed
        // by bizbillid.
        billTable.put(id(plainBill), table);
        Map<Long, CostAccountInfo> accInfos = new HashMap<>();
        Map<Long, SynBillErrInfo> errMap = new HashMap<>();

        SynBizBillHelper.handleInitBillStdCost(new DynamicObject[]{stdBill, plainBill}, accInfos, errMap, billCurrency, billTable);

        DynamicObject stdEntry = stdBill.getDynamicObjectCollection("entryentity").get(0);
        assertEquals(new BigDecimal("7.50"), stdEntry.getBigDecimal("amount"));
        assertEquals(new BigDecimal("2.50"), stdEntry.getBigDecimal("costdiff"));
        List<BigDecimal> diffs = new ArrayList<>();
        for (DynamicObject sub : stdEntry.getDynamicObjectCollection("subentryentity")) {
            diffs.add(sub.getBigDecimal("sub_costdiff"));
        }
        assertEquals(Arrays.asList(new BigDecimal("1.67"), new BigDecimal("0.83")), diffs);
        assertEquals("物料“【M2】,【M3】”没有维护成本类型为“CT1 [标准成本]”的物料成本信息。", errMap.get(501L).getMessage());
        assertTrue(accInfos.get(stdAcct).isCalBySubElement());

        DynamicObject plainEntry = plainBill.getDynamicObjectCollection("entryentity").get(0);
        assertEquals(new BigDecimal("20.00"), plainEntry.getBigDecimal("amount"));
        assertEquals(new BigDecimal("5.0000000000"), plainEntry.getBigDecimal("price"));
        assertEquals(new BigDecimal("20.00"), plainEntry.getDynamicObjectCollection("subentryentity").get(0).getBigDecimal("sub_amount"));
        assertEquals(BigDecimal.ZERO, plainBill.getDynamicObjectCollection("entryentity").get(1).getBigDecimal("price"));
        assertNull(errMap.get(502L));
    }

    @Test
    void initExchangeRateMap() {
        long table = ExchangeRateHelperTest.currenciesAndRates();
        DynamicObject bill = newDyn("cal_initbill");
        bill.set("id", 9L);
        bill.set("bookdate", date(2026, 3, 1));
        Map<Long, Long> billTable = Collections.singletonMap(9L, table);
        Map<String, Object> direct = SynBizBillHelper.getInitExchangeRateMap(ExchangeRateHelperTest.CNY, ExchangeRateHelperTest.EUR, billTable, bill);
        assertEquals(new BigDecimal("7.8"), direct.get("exchangeRate"));
        assertEquals(Boolean.FALSE, direct.get("quoteType"));
        // There is no direct CNY to GBP rate, so exchangeRate is null and both legs through USD
        // are returned instead.
        Map<String, Object> viaUsd = SynBizBillHelper.getInitExchangeRateMap(ExchangeRateHelperTest.CNY, ExchangeRateHelperTest.GBP, billTable, bill);
        assertNull(viaUsd.get("exchangeRate"));
        assertEquals(new BigDecimal("1.25"), viaUsd.get("exchangeRateTargetUSD"));
        assertEquals(new BigDecimal("7.1428571429"), viaUsd.get("exchangeRatesourceUSD"));
        // With EUR as the base currency, USD has no rate to EUR, so the lookup throws.
        KDBizException e = assertThrows(KDBizException.class,
                () -> SynBizBillHelper.getInitExchangeRateMap(ExchangeRateHelperTest.EUR, ExchangeRateHelperTest.GBP, billTable, bill));
        assertTrue(e.getMessage().contains("“美元”与成本账簿本位币“欧元”没有汇率关系"));
    }

    /**
     * An in-memory write-off record with a new id that points at one bill entry. The bill type
     * defaults to the purchase bill.
     */
    private static DynamicObject writeOff(long billId, long entryId) {
        DynamicObject wf = new DynamicObject(null);
        wf.set("id", kd.bos.orm.MemoryStore.newId());
        wf.set("billid", billId);
        wf.set("billentryid", entryId);
        wf.set("billtype", "im_purinbill");
        return wf;
    }

    private static Set<Long> ids(DynamicObject[] rows) {
        Set<Long> ids = new HashSet<>();
        for (DynamicObject row : rows) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }

    @Test
    void writeOffSyncCheck() throws SQLException {
        new CalBillRuleHelperTest().rule("cal_incalbill", "im_purinbill", true, CalBillRuleHelperTest.MATERIAL_M1, "material", "material");
        DynamicObject bill = newDyn("im_purinbill");
        for (String number : new String[]{"M1", "M2"}) {
            bill.getDynamicObjectCollection("billentry").addNew().set("material", record("bd_material", "number", number));
        }
        save(bill);
        long e1 = bill.getDynamicObjectCollection("billentry").get(0).getLong("id");
        long e2 = bill.getDynamicObjectCollection("billentry").get(1).getLong("id");
        DynamicObject legal = writeOff(id(bill), e1);
        DynamicObject otherLine = writeOff(id(bill), e2);
        // split points at the same M1 entry, but a cost record already references its id and a
        // successful business log row exists for it.
        DynamicObject split = writeOff(id(bill), e1);
        DynamicObject record = newDyn("cal_costrecord");
        record.set("bizbillid", id(bill));
        record.getDynamicObjectCollection("entry").addNew().set("writeoffid", split.getLong("id"));
        save(record);
        DB.execute(new DBRoute("cal"), new SqlBuilder().append("insert into t_cal_businesslog (fid, fbizbillid, fsuccess) values (?, ?, '1')", 1L, split.getLong("id")));

        // A rule with no filter, so the adjust bill's write-off always passes.
        new CalBillRuleHelperTest().rule("cal_incalbill", "cal_costadjustbill", true, "", "material", "material");
        DynamicObject adjust = newDyn("cal_costadjustbill");
        adjust.getDynamicObjectCollection("entryentity").addNew();
        save(adjust);
        DynamicObject adjustLine = writeOff(id(adjust), adjust.getDynamicObjectCollection("entryentity").get(0).getLong("id"));
        adjustLine.set("billtype", "cal_costadjustbill");

        DynamicObject[] infos = {legal, otherLine, split, adjustLine};
        // With true, the already-recorded split line is kept. Without it, that line is dropped and
        // its log row is rewritten to "5" with a split message.
        assertEquals(new HashSet<>(Arrays.asList(legal.getLong("id"), split.getLong("id"), adjustLine.getLong("id"))), ids(SynBizBillHelper.checkBillsSync(infos, true)));
        assertEquals(new HashSet<>(Arrays.asList(legal.getLong("id"), adjustLine.getLong("id"))), ids(SynBizBillHelper.checkBillsSync(infos)));
        try (Connection con = DB.getConnection(new DBRoute("cal"));
             ResultSet rs = con.createStatement().executeQuery("select fsuccess, flog from t_cal_businesslog where fid = 1")) {
            assertTrue(rs.next());
            assertEquals("5", rs.getString(1));
            assertEquals("核销记录已拆单。", rs.getString(2));
        }
        // An empty id set stays empty.
        assertTrue(SynBizBillHelper.removeHasWfIds(new HashSet<>(), Collections.singleton(id(bill))).isEmpty());
    }

    @Test
    void entryKeys() {
        // With no rules, the material's entry is billentry. A rule whose material maps to a header
        // field such as billno gives an empty key.
        assertEquals("billentry", SynBizBillHelper.getFirstEntryKeyByMatField("im_purinbill", null));
        DynamicObject rule = new CalBillRuleHelperTest().rule("cal_incalbill", "im_purinbill", true, "", "material", "serialno", "qty", "qty");
        assertEquals("billentry", SynBizBillHelper.getFirstEntryKeyByMatField("im_purinbill", Collections.singleton(rule)));
        DynamicObject headerRule = new CalBillRuleHelperTest().rule("cal_incalbill", "im_purinbill", true, "", "material", "billno");
        assertEquals("", SynBizBillHelper.getFirstEntryKeyByMatField("im_purinbill", Collections.singleton(headerRule)));
        assertEquals(new HashSet<>(Arrays.asList("billentry", "serialentry")), SynBizBillHelper.getAllEntryKeys("im_purinbill", false));
        // With true, a nested entry is named by its path under its parent entry.
        assertEquals(new HashSet<>(Arrays.asList("billentry", "billentry.serialentry")), SynBizBillHelper.getAllEntryKeys("im_purinbill", true));
    }
}
