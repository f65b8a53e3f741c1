/*
 * Checks rate lookup by the exchange-rate helper, built from source and target currency (objects
 * or ids), a cost account, a date and, optionally, a rate table. The cost account's calc policy
 * names the default table. currenciesAndRates sets up four currencies and a table of dated rates,
 * and records links that table to a cost account before each test. A direct rate is applied by
 * multiplying and an indirect one by dividing, shown by convert modes "1" and "2".
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.fi.cal.common.StoreTestBase;

class ExchangeRateHelperTest extends StoreTestBase {

    /**
     * Fixed ids, so rate rows and currency lookups can refer to the currencies directly.
     */
    static final long CNY = 1L;
    static final long EUR = 3L;
    static final long GBP = 4L;
    static final long USD = 6L;

    /**
     * Both are set again by records before each test.
     */
    long table;
    DynamicObject costAccount;

    /**
     * indirect marks a rate quoted the other way round, which the helper reports as convert mode
     * "2".
     */
    static void rate(long table, long src, long dest, Date date, String rate, boolean indirect) {
        record("bd_exrate", "exratetable", table, "sourcecurrency", src, "targetcurrency", dest, "effectdate", date,
                "rate", new BigDecimal(rate), "indirect", indirect);
    }

    /** Currencies CNY, EUR, GBP and USD (id 6), and a rate table with EUR, GBP and USD rates. */
    static long currenciesAndRates() {
        record("bd_currency", "id", CNY, "number", "CNY", "name", "人民币", "amtprecision", 2);
        record("bd_currency", "id", EUR, "number", "EUR", "name", "欧元", "amtprecision", 2);
        record("bd_currency", "id", GBP, "number", "GBP", "name", "英镑", "amtprecision", 2);
        record("bd_currency", "id", USD, "number", "USD", "name", "美元", "amtprecision", 2);
        long table = id(record("bd_exratetable", "number", "T1"));
        // There are two EUR to CNY rates: a date in March picks 7.8 and one in July picks 8, so
        // the rate in effect on the date is used.
        rate(table, EUR, CNY, date(2026, 1, 1), "7.8", false);
        rate(table, EUR, CNY, date(2026, 6, 1), "8", false);
        rate(table, GBP, USD, date(2026, 1, 1), "1.25", false);
        // Only USD to CNY is indirect, which gives mode "2" for the source leg in ratesThroughUsd.
        rate(table, USD, CNY, date(2026, 1, 1), "0.14", true);
        return table;
    }

    @BeforeEach
    void records() {
        table = currenciesAndRates();
        // The policy ties the table and CNY to the cost account, so a helper given only the
        // account finds table T1.
        long policy = id(record("cal_bd_calpolicy", "exratetable", table, "currency", CNY));
        costAccount = record("cal_bd_costaccount", "number", "CA1", "calpolicy", policy);
    }

    private static DynamicObject currency(long id) {
        return kd.bos.servicehelper.BusinessDataServiceHelper.loadSingleFromCache(id, "bd_currency");
    }

    @Test
    void rateOfTheCostAccountsTable() {
        ExchangeRateHelper helper = new ExchangeRateHelper(currency(EUR), currency(CNY), costAccount, date(2026, 3, 1));
        BigDecimal rate = helper.getExchangeRate();
        assertEquals(new BigDecimal("7.8"), rate);
        assertEquals("1", helper.getConvertModeMap().get("exchangeRate"));
        // Mode "1" multiplies, 100 × 7.8 = 780.00; mode "2" divides, 100 ÷ 7.8 = 12.82 at 2
        // decimals; a zero amount gives zero.
        assertEquals(new BigDecimal("780.00"), helper.getTargetAmount(rate, new BigDecimal("100"), 2, "1"));
        assertEquals(new BigDecimal("12.82"), helper.getTargetAmount(rate, new BigDecimal("100"), 2, "2"));
        assertEquals(BigDecimal.ZERO, helper.getTargetAmount(rate, BigDecimal.ZERO, 2, "1"));
        assertEquals(new BigDecimal("8"), new ExchangeRateHelper(EUR, CNY, id(costAccount), date(2026, 7, 1)).getExchangeRate());
        // When source and target currency are the same, the rate is one.
        assertEquals(BigDecimal.ONE, new ExchangeRateHelper(CNY, CNY, id(costAccount), date(2026, 7, 1)).getExchangeRate());
        long table2 = id(record("bd_exratetable", "number", "T2"));
        rate(table2, EUR, CNY, date(2026, 1, 1), "9", false);
        // A table passed in explicitly overrides the policy's table, so T2's rate of 9 is used
        // instead of T1's 7.8.
        assertEquals(new BigDecimal("9"), new ExchangeRateHelper(EUR, CNY, id(costAccount), date(2026, 3, 1), table2).getExchangeRate());
        assertEquals(new BigDecimal("9"), new ExchangeRateHelper(currency(EUR), currency(CNY), costAccount, date(2026, 3, 1), table2).getExchangeRate());
    }

    @Test
    void ratesThroughUsd() {
        ExchangeRateHelper helper = new ExchangeRateHelper(GBP, CNY, id(costAccount), date(2026, 3, 1));
        // GBP to CNY is split at USD: the target-USD leg is GBP to USD at 1.25 (direct), and the
        // source-USD leg is USD to CNY at 0.14 (indirect).
        Map<String, BigDecimal> rates = helper.getExchangeRate4TargetUSD();
        assertEquals(new BigDecimal("1.25"), rates.get("exchangeRate4TargetUSD"));
        assertEquals(new BigDecimal("0.14"), rates.get("exchangeRate4sourceUSD"));
        assertEquals("1", helper.getConvertModeMap().get("exchangeRate4TargetUSD"));
        assertEquals("2", helper.getConvertModeMap().get("exchangeRate4sourceUSD"));
        // EUR has no rate to USD in the table, so both constructors fail with a message naming the
        // currency by its name.
        KDBizException e = assertThrows(KDBizException.class,
                () -> new ExchangeRateHelper(currency(EUR), currency(CNY), costAccount, date(2026, 3, 1)).getExchangeRate4TargetUSD());
        assertTrue(e.getMessage().contains("欧元"));
        e = assertThrows(KDBizException.class,
                () -> new ExchangeRateHelper(EUR, CNY, id(costAccount), date(2026, 3, 1)).getExchangeRate4TargetUSD());
        assertTrue(e.getMessage().contains("欧元"));
    }
}
