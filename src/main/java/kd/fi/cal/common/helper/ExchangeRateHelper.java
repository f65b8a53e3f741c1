/*
 * Looks up the exchange rate from a transaction currency to a local currency under a cost
 * account's rate table, or a pair of rates through currency id 6L when no direct rate exists, and
 * converts amounts with a given rate. Each constructor stores either the currency objects or their
 * ids, and init, called at the start of both rate getters, fills in the other side and reloads the
 * cost account with its policy's rate table. The rate getters record each quote mode as "1"
 * (direct) or "2" (indirect) in convertModeMap, and getTargetAmount takes that same code to decide
 * whether to multiply or divide.
 */
package kd.fi.cal.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class ExchangeRateHelper {

    private static final Log logger = LogFactory.getLog(ExchangeRateHelper.class);

    private DynamicObject currency;

    private DynamicObject localcurrency;

    private DynamicObject costAccount;// 两个币别所在的核算账簿，当交易币与本位币的汇率表没有维护时，会取美元来对换

    private Date bizDate;// 业务日期

    /**
     * Zero means no table was given, and init then takes the table from the cost account's
     * calculation policy.
     */
    private long exratetableID = 0L;

    private long currencyID = 0L;

    private long localCurrencyID = 0L;

    private long costAccountID = 0L;

    /**
     * Keyed by "exchangeRate", "exchangeRate4TargetUSD" or "exchangeRate4sourceUSD", with "1" for
     * a direct and "2" for an indirect quote, the codes getTargetAmount expects; an entry appears
     * only after its getter runs and stays across calls.
     */
    private Map<String, String> convertModeMap = new HashMap<>();// 汇率表的转换方式缓存

    public ExchangeRateHelper(DynamicObject currency, DynamicObject localcurrency, DynamicObject costAccount,
                              Date bizDate) {
        this.currency = currency;
        this.localcurrency = localcurrency;
        this.costAccount = costAccount;
        this.bizDate = bizDate;
    }

    public ExchangeRateHelper(DynamicObject currency, DynamicObject localcurrency, DynamicObject costAccount,
                              Date bizDate, long exratetableID) {
        this.currency = currency;
        this.localcurrency = localcurrency;
        this.costAccount = costAccount;
        this.bizDate = bizDate;
        // A table id given here is kept by init instead of the cost account's default table.
        this.exratetableID = exratetableID;
    }

    public ExchangeRateHelper(long currency, long localcurrency, long costAccount, Date bizDate) {
        this.currencyID = currency;
        this.localCurrencyID = localcurrency;
        this.costAccountID = costAccount;
        this.bizDate = bizDate;
    }

    public ExchangeRateHelper(long currency, long localcurrency, long costAccount, Date bizDate, long exratetableID) {
        this.currencyID = currency;
        this.localCurrencyID = localcurrency;
        this.costAccountID = costAccount;
        this.bizDate = bizDate;
        this.exratetableID = exratetableID;
    }

    /*
     * 初始化信息
     */
    private void init() {
        // The object constructors leave the ids at 0, so each id is read from its object here, and
        // that object must then be non-null. The id constructors leave the currency objects null,
        // so they are loaded by id for the error messages.
        if (costAccountID == 0L) {
            costAccountID = costAccount.getLong("id");
        }
        QFilter filter = new QFilter("id", "=", costAccountID);
        // The cost account is replaced by a fresh query on every init, so a passed-in object
        // serves only for its id; the calpolicy fields selected here supply the default rate
        // table.
        costAccount = QueryServiceHelper.queryOne("cal_bd_costaccount",
                "id,number,name,calpolicy,calpolicy.exratetable,calpolicy.convertmode", new QFilter[] {filter});
        if (currencyID == 0L) {
            currencyID = currency.getLong("id");
        } else if (currency == null) {
            currency = BusinessDataServiceHelper.loadSingleFromCache(currencyID, "bd_currency");
        }
        if (localCurrencyID == 0L) {
            localCurrencyID = localcurrency.getLong("id");
        } else if (localcurrency == null) {
            localcurrency = BusinessDataServiceHelper.loadSingleFromCache(localCurrencyID, "bd_currency");
        }
        if (exratetableID == 0L) {
            exratetableID = costAccount.getLong("calpolicy.exratetable");// 这里得到的是汇率表的ID
        }
    }

    /**
     * 取得汇率，直接获取交易币种到本位币的汇率
     */
    public BigDecimal getExchangeRate() {
        init();
        boolean isIndirect = BaseDataServiceHelper.getRateConversionConfig(currencyID, localCurrencyID, bizDate);
        // The mode is recorded before the same-currency shortcut, so the map holds it even when
        // the rate returned is one.
        convertModeMap.put("exchangeRate", isIndirect ? "2" : "1");// 交易币与本位币的报价方式
        // Equal ids return 1 without reading the rate table.
        if (currencyID == localCurrencyID) {// 原币与本位币相同
            return BigDecimal.ONE;
        }
        return BaseDataServiceHelper.getExchangeRateByQuoteType(currencyID, localCurrencyID,
                exratetableID, bizDate, isIndirect);
    }

    /**
     * 获取美元的汇率 返回的map中是以exchangeRate4TargetUSD、exchangeRate4sourceUSD两个作为Key
     */
    public Map<String, BigDecimal> getExchangeRate4TargetUSD() {
        init();
        // 6L 为美元币别的ID
        boolean isIndirect4TargetUSD =
                BaseDataServiceHelper.getRateConversionConfig(currencyID, 6L, bizDate);// 交易币与美元的报价方式
        // The first leg converts the transaction currency into currency 6L and the second converts
        // 6L into the local currency, so the two rates together bridge a pair that has no direct
        // rate.
        BigDecimal exchangeRate4TargetUSD = BaseDataServiceHelper.getExchangeRateByQuoteType(currencyID,
                6L, exratetableID, bizDate, isIndirect4TargetUSD);
        boolean isIndirect4sourceUSD = BaseDataServiceHelper.getRateConversionConfig(6L,
                localCurrencyID, bizDate);// 美元与本位币币的报价方式
        BigDecimal exchangeRate4sourceUSD = BaseDataServiceHelper.getExchangeRateByQuoteType(
                6L, localCurrencyID, exratetableID, bizDate, isIndirect4sourceUSD);
        // Both modes are stored before the null checks, so they remain in the map even when an
        // exception follows.
        convertModeMap.put("exchangeRate4TargetUSD", isIndirect4TargetUSD ? "2" : "1");
        convertModeMap.put("exchangeRate4sourceUSD", isIndirect4sourceUSD ? "2" : "1");
        // A missing leg stops with a business exception that names the currencies, using the
        // currency objects init made sure are present.
        if (exchangeRate4TargetUSD == null) {
            String content = String.format(ResManager.loadKDString("交易币种“%1$s”与本位币“%2$s”没有汇率关系，并且交易币种“%3$s”与“美元”没有汇率关系，请先维护汇率表。",
                    "ExchangeRateHelper_6", "fi-cal-common", new Object[0]), currency.getString("name"),
                    localcurrency.getString("name"), currency.getString("name"));
            throw new KDBizException(content);
        }
        if (exchangeRate4sourceUSD == null) {
            String content = String.format(ResManager.loadKDString("交易币种“%1$s”与本位币“%2$s”没有汇率关系，并且“美元”与本位币“%3$s”没有汇率关系，请先维护汇率表。",
                    "ExchangeRateHelper_7", "fi-cal-common", new Object[0]), currency.getString("name"),
                    localcurrency.getString("name"), localcurrency.getString("name"));
            throw new KDBizException(content);
        }
        Map<String, BigDecimal> retMap = new HashMap<>();
        retMap.put("exchangeRate4TargetUSD", exchangeRate4TargetUSD);
        retMap.put("exchangeRate4sourceUSD", exchangeRate4sourceUSD);
        return retMap;
    }

    /**
     * 根据原币的金额及汇率计算目标币种的金额
     * 
     * @param exchangeRate 汇率
     * @param sourceAmount 原币金额
     * @param amtPrecision 金额精度
     */
    public BigDecimal getTargetAmount(BigDecimal exchangeRate, BigDecimal sourceAmount, int amtPrecision,
                                      String convertMode) {
        // The result stays zero for a null or zero amount and also for a null rate.
        BigDecimal targetAmount = BigDecimal.ZERO;
        if (sourceAmount == null || sourceAmount.compareTo(BigDecimal.ZERO) == 0) {// 原币是0的没必要算了
            return targetAmount;
        }
        if (exchangeRate != null) {
            // Any mode other than "1", null included, is treated as indirect and divides. Example
            // with amount 100, rate 6.5 and precision 2: mode "1" gives 650.00, and mode "2" gives
            // 100 / 6.5 = 15.38 with HALF_UP.
            if ("1".equals(convertMode)) {// 直接价
                targetAmount = sourceAmount.multiply(exchangeRate).setScale(amtPrecision,
                        RoundingMode.HALF_UP);
            } else {// 间接价
                targetAmount = sourceAmount.divide(exchangeRate, amtPrecision, RoundingMode.HALF_UP);
            }
        }
        return targetAmount;
    }

    /**
     * Returns the live map rather than a copy, so later getter calls change what a caller already
     * holds.
     */
    public Map<String, String> getConvertModeMap() {
        return convertModeMap;
    }

}
