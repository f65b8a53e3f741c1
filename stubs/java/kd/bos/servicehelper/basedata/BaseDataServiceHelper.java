// Stand-in of the kd.bos platform: base-data services computed from records in the stand-in store:
// the business orgs of accounting systems (bd_accountingsys) and exchange rates (bd_exrate: table,
// source and target currency, effective date, rate, and whether the pair is quoted indirectly).
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {

    public static DynamicObjectCollection getAccountingSysBizOrg(long accSysId, Long[] acctOrgIds) {
        QFilter filter = new QFilter("id", "=", accSysId).and("bizorgentry.bizacctorg", "in", Arrays.asList(acctOrgIds));
        return QueryServiceHelper.query("bd_accountingsys", "bizorgentry.bizorg as bizorg", filter.toArray());
    }

    /** The latest rate of the pair effective on the date, in the given table when one is named. */
    private static DynamicObject rate(long src, long dest, Long tableId, Date date) {
        QFilter filter = new QFilter("sourcecurrency", "=", src).and("targetcurrency", "=", dest).and("effectdate", "<=", date);
        if (tableId != null) {
            filter.and("exratetable", "=", tableId);
        }
        DynamicObjectCollection rows = QueryServiceHelper.query("bd_exrate", "rate,indirect", filter.toArray(), "effectdate desc", 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean getRateConversionConfig(long srcCurrencyId, long destCurrencyId, Date date) {
        DynamicObject rate = rate(srcCurrencyId, destCurrencyId, null, date);
        return rate != null && rate.getBoolean("indirect");
    }

    /** The rate in the asked quotation: the stored one, or its inverse for the other quotation. */
    public static BigDecimal getExchangeRateByQuoteType(long src, long dest, Long exRateTableId, Date date, Boolean quoteType) {
        DynamicObject rate = rate(src, dest, exRateTableId, date);
        if (rate == null) {
            return null;
        }
        BigDecimal value = rate.getBigDecimal("rate");
        return rate.getBoolean("indirect") == Boolean.TRUE.equals(quoteType) ? value : BigDecimal.ONE.divide(value, 10, RoundingMode.HALF_UP);
    }

    public static Map<String, Object> getExchangeRateMap(long srcCurrencyId, long destCurrencyId, Long exRateTableId, Date date) {
        DynamicObject rate = rate(srcCurrencyId, destCurrencyId, exRateTableId, date);
        Map<String, Object> map = new HashMap<>(4);
        map.put("quoteType", rate != null && rate.getBoolean("indirect"));
        map.put("exchangeRate", rate == null ? null : rate.getBigDecimal("rate"));
        return map;
    }
}
