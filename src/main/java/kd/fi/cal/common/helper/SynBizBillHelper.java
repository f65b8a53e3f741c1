/*
 * Builds and checks the data that turns synced business bills into initial costing bills and
 * filters write-off records before cost records are made. verifyCostAccount checks one bill
 * against its cost accounts. handleInitBillStdCost then fills unit prices, amounts, differences
 * and sub-entries for the built bills, and it adds per-bill errors to a shared errMap so later
 * steps skip those bills. checkBillsSync keeps the write-off records whose bill line matches a
 * costing rule and has not already been split, using getValitePurId, getMatEntryId and
 * removeHasWfIds. Several methods take caller-owned maps that they fill as caches or outputs and
 * that the caller reuses across bills.
 */
package kd.fi.cal.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.cal.common.enums.AccountTypeEnum;
import kd.fi.cal.common.enums.CostAdjustBillDiffTypeEnum;
import kd.fi.cal.common.model.CostAccountInfo;
import kd.fi.cal.common.model.MaterialCostInfo;
import kd.fi.cal.common.model.SynBillErrInfo;
import kd.fi.cal.common.util.CommonUtils;

/**
 * 同步成本核算相关的辅助类
 */
public class SynBizBillHelper {

    /**
     * Checks one business bill against every cost account found for its owner and returns true
     * only if all of them pass. On the first failure it stores an error with code "3" in errMap
     * under billId, removes billId from idSet and stops checking. ownerMap, accEndInitMap and
     * costAcc2StartPeriod are caller-owned caches that are filled here, so repeated calls for
     * bills of the same owner or account skip the lookups.
     */
    public static boolean verifyCostAccount(DynamicObjectCollection costAccColl, long ownerId, long billId, Map<Long, DynamicObject> ownerMap,
                                            Map<Long, Boolean> accEndInitMap, Set<Long> idSet, Map<Long, SynBillErrInfo> errMap,
                                            Map<Long, DynamicObject> costAcc2StartPeriod, DynamicObject billentry) {
        // With no usable cost account the bill fails at once. The owner is loaded only to put its
        // name in the message, and an empty name is used when the owner cannot be found.
        if (costAccColl.isEmpty()) {
            DynamicObject owner = ownerMap.get(ownerId);
            if (owner == null) {
                owner = BusinessDataServiceHelper.loadSingleFromCache(ownerId, "bos_org",
                        "id,number,name");
            }

            String content = String.format(ResManager.loadKDString(
                    "货主“%1$s”没有找到可用的成本账簿。",
                    "SynBizBillHelper_14",
                    "fi-cal-common",
                    new Object[0]
            ), owner == null ? "" : owner.getString("name"));
            errMap.put(billId, new SynBillErrInfo("3", content));
            // Caches the owner even when the lookup returned null, so a later bill of the same
            // owner does not reload it.
            ownerMap.put(ownerId, owner);
            idSet.remove(billId);
            return false;
        }

        // Both flags keep the value from the account that ended the loop. A failing account
        // therefore decides the return value, and the accounts after it are not checked.
        boolean isEndInit = false;
        boolean bizDateVerify = true;
        for (DynamicObject costAcc : costAccColl) {
            long costAccId = costAcc.getLong("id");
            // The end-of-initialisation state is read once per cost account and then served from
            // accEndInitMap.
            if (accEndInitMap.get(costAccId) == null) {
                isEndInit = PeriodHelper.isEndInit(costAcc.getLong("id"));
                accEndInitMap.put(costAccId, isEndInit);
            } else {
                isEndInit = accEndInitMap.get(costAccId);
            }
            // Any account that has finished initialisation blocks initial costing bills, because
            // an initial bill may only be created before initialisation ends.
            if (isEndInit) {
                String msg = String.format(ResManager.loadKDString(
                        "成本账簿“%1$s（%2$s）”已结束初始化，同步生成初始核算单失败。",
                        "SynBizBillHelper_18",
                        "fi-cal-common",
                        new Object[0]
                ), costAcc.getString("number"), costAcc.getString("name"));
                errMap.put(billId, new SynBillErrInfo("3", msg));
                idSet.remove(billId);
                break;
            }
            // A missing start period is a distinct error. A found period is cached so that only
            // accounts without a cached period are looked up again.
            DynamicObject startPeriod = costAcc2StartPeriod.get(costAccId);
            if (startPeriod == null) {
                startPeriod = PeriodHelper.getStartPeriod(costAccId);
                if (startPeriod == null) {
                    String msg = String.format(ResManager.loadKDString(
                            "成本账簿“%1$s（%2$s）”未设置启用期间，请先在核算期间设置中进行设置。",
                            "SynBizBillHelper_19",
                            "fi-cal-common",
                            new Object[0]
                    ), costAcc.getString("number"), costAcc.getString("name"));
                    errMap.put(billId, new SynBillErrInfo("3", msg));
                    idSet.remove(billId);
                    bizDateVerify = false;
                    break;
                }
                costAcc2StartPeriod.put(costAccId, startPeriod);
            }
            Date beginDate = startPeriod.getDate("begindate");
            // The business time must be strictly earlier than the start period's begin date. A
            // biztime equal to the begin date fails as well.
            if (!billentry.getDate("biztime").before(beginDate)) {
                String msg = String.format(ResManager.loadKDString(
                        "单据业务日期必须小于成本账簿“%1$s（%2$s）”启用期间的开始日期“%3$s”，同步生成初始核算单失败。",
                        "SynBizBillHelper_20",
                        "fi-cal-common",
                        new Object[0]
                ), costAcc.getString("number"), costAcc.getString("name"), new SimpleDateFormat("yyyy-MM-dd").format(beginDate));
                errMap.put(billId, new SynBillErrInfo("3", msg));
                idSet.remove(billId);
                bizDateVerify = false;
                break;
            }

        }
        // This is true only when the loop ran through every account with neither an end-init nor a
        // date or period failure.
        return !isEndInit && bizDateVerify;
    }

    /**
     * 处理初始化核算单的标准成本信息和子分录，
     * 按成本账簿是否按要素核算分组处理，并更新分录的单价、金额和差异
     */
    public static void handleInitBillStdCost(DynamicObject[] billarr, Map<Long, CostAccountInfo> costAcc2Std,
                                             Map<Long, SynBillErrInfo> errMap, Map<Long, Long> billCurrencyMap, Map<Long, Long> calBillExratetableMap) {

        // The bills are put into two sets by their cost account's cost-element setting. Each set
        // is processed in its own pass below.
        int billSize = billarr.length;
        // 核算要素
        Set<DynamicObject> calByCostEleInfos = new HashSet<>(billSize);
        // 无核算要素
        Set<DynamicObject> unCalByCostEleInfos = new HashSet<>(billSize);
        Set<Long> costAccIdSet = new HashSet<>(16);
        Set<Long> stdMaterialIdSet = new HashSet<>(billSize);
        // 遍历单据,将成本账簿ID放入集合中
        for (DynamicObject bill : billarr) {
            costAccIdSet.add(bill.getLong("costaccount_id"));
        }
        // Builds one CostAccountInfo per cost account and puts it into the caller's costAcc2Std.
        // The second loop depends on this map having an entry for each bill's costaccount_id.
        DynamicObjectCollection costAccColl = QueryServiceHelper.query("cal_bd_costaccount", "id,calorg,costtype,costtype.name,enablestandardcost"
                , new QFilter[]{new QFilter("id", "in", costAccIdSet)});
        for (DynamicObject costAcc : costAccColl) {
            long costAccId = costAcc.getLong("id");
            boolean isEnableStd = costAcc.getBoolean("enablestandardcost");
            boolean calByCostElement = ParamsHelper.getCostElementByCostAccount(costAccId);
            CostAccountInfo accInfo = new CostAccountInfo(isEnableStd, calByCostElement, costAcc.getLong("costtype"), costAcc.getString("costtype.name"));
            costAcc2Std.put(costAccId, accInfo);
        }
        // An entry needs standard cost data when its account enables standard cost or the entry's
        // own account type is STANDARDCOST. Such material ids decide whether the cost info query
        // is run at all.
        for (DynamicObject bill : billarr) {
            long costAccId = bill.getLong("costaccount_id");
            CostAccountInfo accInfo = costAcc2Std.get(costAccId);
            boolean isEnableStd = accInfo.isEnableStd();
            boolean calByCostElement = accInfo.isCalBySubElement();
            // 根据是否核算要素分组，分别处理
            if (calByCostElement) {
                calByCostEleInfos.add(bill);
            } else {
                unCalByCostEleInfos.add(bill);
            }
            DynamicObjectCollection entrys = bill.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entrys) {
                long materialId = entry.getLong("material_id");
                if (isEnableStd || AccountTypeEnum.STANDARDCOST.getValue().equals(entry.getString("accounttype"))) {
                    stdMaterialIdSet.add(materialId);
                }
            }
        }
        int initMapSize = stdMaterialIdSet.size();
        // 物料ID-编码
        Map<Long, String> materialMap = new HashMap<>(initMapSize);
        Map<String, List<MaterialCostInfo>> costInfoMap = new HashMap<>(initMapSize);

        // When no entry needs standard cost, costInfoMap stays empty and the standard-cost
        // branches below are not meant to be reached.
        if (!stdMaterialIdSet.isEmpty()) {
            // 获取物料标准成本属性
            costInfoMap = InitCalBillHelper.queryCostInfo(billarr);
        }

        // 获取核算单对应的成本类型
        //Long>>单据ID,Long>>成本类型ID
        Map<Long, Long> bill2CostTypeMap = CostTypeHelper.getCostTypeByBillAndBookDate(billarr, new String[]{"bizdate", "costaccount", "calorg", "storageorgunit", "bookdate"}, 1);
        // Collects the distinct cost type ids resolved per bill, so that all cost type records can
        // be loaded in one call.
        Set<Long> costTypeIds = new HashSet<>(16);
        for (Map.Entry<Long, Long> entry : bill2CostTypeMap.entrySet()) {
            costTypeIds.add(entry.getValue());
        }
        //Long>>成本类型ID,成本类型信息
        Map<Long, DynamicObject> costTypeInfos = CostTypeHelper.getCostTypeInfos(costTypeIds);
        //Long>>币别ID, Integer>>金额精度
        Map<Long, Integer> currencyMap = new HashMap<>(8);
        // 物料没有维护对应成本类型的物料成本信息。
        String noCostInfoMsg = ResManager.loadKDString(
                "物料“%1$s”没有维护成本类型为“%2$s”的物料成本信息。",
                "SynBizBillHelper_21",
                "fi-cal-common",
                new Object[0]
        );
        // Wraps each missing material number in the tag, and the wrapped numbers are joined with
        // commas into the single per-bill message built from noCostInfoMsg.
        String tag = ResManager.loadKDString(
                "【%1$s】",
                "SynBizBillHelper_22",
                "fi-cal-common",
                new Object[0]
        );
        // 计算要素
        if (!calByCostEleInfos.isEmpty()) {
            // The cost-element list is loaded once and shared by every bill in this pass.
            List<Long[]> costElementList = CostElementHelper.getAllCostEle4InitBill();
            //String>>String,结果汇率，目标汇率等汇率信息
            Map<String, Object> exchangeRateMap = null;
            for (DynamicObject bill : calByCostEleInfos) {
                // 存在异常，不处理
                long bizbillid = bill.getLong("bizbillid");
                // Bills whose business bill already has an error, for example from
                // verifyCostAccount or from an earlier pass, are left untouched.
                if (errMap.containsKey(bizbillid)) {
                    continue;
                }

                long currencyId = bill.getLong("localcurrency");
                // 本位币金额精度
                Integer amtprecision = getAmtprecision(currencyMap, currencyId);
                // 单据本位币
                long bizCurrencyId = billCurrencyMap.get(bizbillid);
                boolean currencyTag;
                // Equal currencies mean no conversion. Otherwise a rate map is looked up from the
                // bill's exchange-rate table and book date and passed to the sub-entry helpers
                // with currencyTag false.
                if (currencyId == bizCurrencyId) {
                    currencyTag = true;
                } else {
                    exchangeRateMap = getInitExchangeRateMap(currencyId, bizCurrencyId, calBillExratetableMap, bill);
                    currencyTag = false;
                }
                long orgId = bill.getLong("calorg_id");
                long costAccId = bill.getLong("costaccount_id");
                CostAccountInfo accInfo = costAcc2Std.get(costAccId);
                // Bills without a resolved cost type are skipped without an error entry.
                if (bill2CostTypeMap.get(bill.getLong("id")) == null) {
                    continue;
                }
                boolean enableStd = accInfo.isEnableStd();
                DynamicObjectCollection entrys = bill.getDynamicObjectCollection("entryentity");
                StringBuilder matNumbers = new StringBuilder();
                for (DynamicObject entry : entrys) {
                    long materialId = entry.getLong("material_id");
                    // 标准成本物料获取标准成本
                    if (InitCalBillHelper.isStd(enableStd, entry.getString("accounttype"))) {
                        // A null result means no cost info for this material under the bill's cost
                        // type. The material number is then collected for the error instead of
                        // filling sub-entries.
                        List<MaterialCostInfo> costInfList = InitCalBillHelper.getStdCostInfFromMap(costInfoMap, entry);

                        // 未取得标准成本信息的保存物料编码
                        if (costInfList == null) {
                            // Material numbers are cached in materialMap across all bills of both
                            // passes.
                            String matNum = materialMap.get(materialId);
                            if (matNum == null) {
                                DynamicObject materialDyn = BusinessDataServiceHelper.loadSingleFromCache("bd_material",
                                        "id, number", new QFilter[]{new QFilter("id", "=", materialId)});
                                matNum = materialDyn.getString("number");
                                materialMap.put(materialId, matNum);
                            }
                            // The material is left out of the message when the bill's cost type or
                            // cost type record is missing, because the message needs the cost
                            // type's number and name.
                            if (bill2CostTypeMap.get(bill.getLong("id")) == null) {
                                continue;
                            }
                            if (costTypeInfos.get(bill2CostTypeMap.get(bill.getLong("id"))) == null) {
                                continue;
                            }
                            matNumbers.append(String.format(tag, String.join(",", matNum)));
                            matNumbers.append(",");
                            continue;
                        }
                        // 标准差异的处理方式，默认为A
                        String diffAmtRule = "A";
                        // The organisation parameter initdiffamtrule overrides the default rule
                        // "A" that is passed on for handling standard cost differences.
                        if (ParamsHelper.getAppParam(orgId, "initdiffamtrule") != null) {
                            diffAmtRule = (String) ParamsHelper.getAppParam(orgId, "initdiffamtrule");
                        }
                        InitCalBillHelper.setSynSubEntry4StdEntry(costInfList, amtprecision, entry, costElementList, currencyTag, exchangeRateMap, diffAmtRule);
                    } else {
                        // Entries that are not standard-costed still get cost-element sub-entries,
                        // built from the entry's own amount, with conversion when currencyTag is
                        // false.
                        InitCalBillHelper.setSynSubEntry4NotStdCalByEle(entry, costElementList, amtprecision, currencyTag, exchangeRateMap);
                    }
                }
                // All missing materials of one bill become one error under its bizbillid. The
                // trailing comma is cut off, so the numbers A and B read as "【A】,【B】".
                if (matNumbers.length() > 0) {
                    String costTypeName = costTypeInfos.get(bill2CostTypeMap.get(bill.getLong("id"))).getString("name");
                    String costTypeNum = costTypeInfos.get(bill2CostTypeMap.get(bill.getLong("id"))).getString("number");
                    errMap.put(bill.getLong("bizbillid"), new SynBillErrInfo("3",
                            String.format(noCostInfoMsg,
                                    matNumbers.substring(0, matNumbers.length() - 1),
                                    costTypeNum + " [" + costTypeName + "]")));
                }
            }
        }

        if (!unCalByCostEleInfos.isEmpty()) {
            for (DynamicObject bill : unCalByCostEleInfos) {
                // 存在异常，不处理
                long bizbillid = bill.getLong("bizbillid");
                // This pass handles accounts not costed by element, where each entry is given the
                // default material elements only.
                if (errMap.containsKey(bizbillid)) {
                    continue;
                }
                long costAccId = bill.getLong("costaccount_id");
                CostAccountInfo accInfo = costAcc2Std.get(costAccId);
                boolean enableStd = accInfo.isEnableStd();
                DynamicObjectCollection entrys = bill.getDynamicObjectCollection("entryentity");
                long currencyId = bill.getLong("localcurrency");
                //String>>String,结果汇率，目标汇率等汇率信息
                Map<String, Object> exchangeRateMap = null;
                // 单据本位币
                long bizCurrencyId = billCurrencyMap.get(bizbillid);

                // The amount precision of the cost account's local currency is used for every
                // rounding of amounts in this bill.
                Integer amtprecision = getAmtprecision(currencyMap, currencyId);
                boolean currencyTag;
                if (currencyId == bizCurrencyId) {
                    currencyTag = true;
                } else {
                    exchangeRateMap = getInitExchangeRateMap(currencyId, bizCurrencyId, calBillExratetableMap, bill);
                    currencyTag = false;
                }

                // Collects the numbers of materials without standard cost data for this bill's
                // error message.
                StringBuilder matNumbers = new StringBuilder();
                for (DynamicObject entry : entrys) {
                    long materialId = entry.getLong("material_id");

                    BigDecimal resultAmount = entry.getBigDecimal("amount");
                    // The default material element ids are passed with each entry's final amount,
                    // standard or actual, to build its sub-entry.
                    Long[] defaultElements = CostElementHelper.getDefaultMaterialElements();
                    BigDecimal qty = entry.getBigDecimal("baseqty");

                    // 非标准成本物料按单据金额计算单价
                    if (!enableStd && !AccountTypeEnum.STANDARDCOST.getValue().equals(entry.getString("accounttype"))) {
                        // 币别不同时按汇率换算金额
                        if (!currencyTag && qty.compareTo(BigDecimal.ZERO) != 0) {
                            // The actual amount is converted into the account currency before the
                            // price is derived, and the converted value replaces the entry amount.
                            resultAmount = InitCalBillHelper.getResultAmount(resultAmount, amtprecision, exchangeRateMap);
                            entry.set("amount", resultAmount);
                        }
                        // Price is amount / baseqty at 10 decimals: 47.50 / 10 = 4.7500000000, or zero
                        // when baseqty is zero.
                        if (qty.compareTo(BigDecimal.ZERO) == 0) {
                            entry.set("price", BigDecimal.ZERO);
                        } else {
                            entry.set("price", resultAmount.divide(qty, 10, RoundingMode.HALF_UP));
                        }
                        InitCalBillHelper.setSubEntry4NotCalByEle(entry, defaultElements, resultAmount);
                    } else {
                        List<MaterialCostInfo> costInfos = InitCalBillHelper.getStdCostInfFromMap(costInfoMap, entry);

                        // 未取得标准成本信息的保存物料编码
                        if (costInfos == null) {
                            String matNum = materialMap.get(materialId);
                            if (matNum == null) {
                                DynamicObject materialDyn = BusinessDataServiceHelper.loadSingleFromCache("bd_material",
                                        "id, number", new QFilter[]{new QFilter("id", "=", materialId)});
                                matNum = materialDyn.getString("number");
                                materialMap.put(materialId, matNum);
                            }
                            if (bill2CostTypeMap.get(bill.getLong("id")) == null) {
                                continue;
                            }
                            if (costTypeInfos.get(bill2CostTypeMap.get(bill.getLong("id"))) == null) {
                                continue;
                            }
                            matNumbers.append(String.format(tag, String.join(",", matNum)));
                            matNumbers.append(",");
                            continue;
                        }
                        // Keyed by sub-element id, so when two cost infos share a sub-element only
                        // the last one's standard cost counts.
                        Map<Long, BigDecimal> subEle4StdCost = new HashMap<>(8);

                        // 按子要素汇总标准单价
                        for (MaterialCostInfo costInfo : costInfos) {
                            subEle4StdCost.put(costInfo.getSubElementId(), costInfo.getStandardCost());
                        }
                        // Standard price is the sum of the non-null sub-element standard costs.
                        // For example, 2.00 and 0.50 give 2.5000000000 after scaling to 10
                        // decimals.
                        BigDecimal stdPrice = BigDecimal.ZERO;
                        for (BigDecimal standardcost : subEle4StdCost.values()) {
                            if (standardcost != null) {
                                stdPrice = stdPrice.add(standardcost);
                            }
                        }
                        entry.set("price", stdPrice.setScale(10, RoundingMode.HALF_UP));

                        BigDecimal amount = BigDecimal.ZERO;
                        if (qty.compareTo(BigDecimal.ZERO) != 0) {
                            // The standard amount is the price times the base quantity at currency
                            // precision. For example, 2.5 × 4 at precision 2 gives 10.00. With a
                            // zero quantity the entry amount is not changed and zero is used for
                            // the sub-entry.
                            amount = stdPrice.multiply(qty).setScale(amtprecision, RoundingMode.HALF_UP);
                            entry.set("amount", amount);

                            // 计算差异
                            if (!currencyTag) {
                                // The difference compares the bill's actual amount, converted when
                                // the currencies differ, with the standard amount.
                                resultAmount = InitCalBillHelper.getResultAmount(resultAmount, amtprecision, exchangeRateMap);
                            }
                            // Continuing the example, an actual amount of 10.40 gives costdiff
                            // 0.40, and the entry is marked with the order-difference creation
                            // type.
                            entry.set("costdiff", resultAmount.subtract(amount).setScale(amtprecision, RoundingMode.HALF_UP));
                            entry.set("createtype", CostAdjustBillDiffTypeEnum.ORDER_DIFF.getValue());
                        }
                        InitCalBillHelper.setSubEntry4NotCalByEle(entry, defaultElements, amount);
                    }
                }

                // As in the element pass, one error message per bill lists every material that
                // lacked standard cost data.
                if (matNumbers.length() > 0) {
                    String costTypeName = costTypeInfos.get(bill2CostTypeMap.get(bill.getLong("id"))).getString("name");
                    String costTypeNum = costTypeInfos.get(bill2CostTypeMap.get(bill.getLong("id"))).getString("number");
                    errMap.put(bill.getLong("bizbillid"), new SynBillErrInfo("3",
                            String.format(noCostInfoMsg,
                                    matNumbers.substring(0, matNumbers.length() - 1),
                                    costTypeNum + " [" + costTypeName + "]")));
                }
            }
        }

    }

    /**
     * Same as the two-argument form with the split check turned on.
     */
    public static DynamicObject[] checkBillsSync(DynamicObject[] writeOffInfos) {
        return checkBillsSync(writeOffInfos, false);
    }

    /**
     * @param isCalCharge 是否为费用单拉取，为真时不做拆单校验
     */
    public static DynamicObject[] checkBillsSync(DynamicObject[] writeOffInfos, boolean isCalCharge) {
        // Groups the business bill ids by bill type, because each type has its own entity, costing
        // rules and query.
        Map<String, Set<Long>> writeOffBillTypeMap = new HashMap<>(writeOffInfos.length);
        Set<Object> wfIds = new HashSet<>(16);
        Set<Long> bizBillIds = new HashSet<>(16);
        for (DynamicObject writeOffInfo : writeOffInfos) {
            Long purID = writeOffInfo.getLong("billid");
            Object wfId = writeOffInfo.get("id");
            wfIds.add(wfId);
            bizBillIds.add(purID);
            String bizObjectNumber = writeOffInfo.getString("billtype");
            Set<Long> purIdSet = writeOffBillTypeMap.get(bizObjectNumber);
            if (purIdSet != null) {
                purIdSet.add(purID);
            } else {
                purIdSet = new HashSet<Long>(16);
                purIdSet.add(purID);
            }
            writeOffBillTypeMap.put(bizObjectNumber, purIdSet);
        }
        // Returns keys of the form "billId_entryId" for bill lines that match at least one costing
        // rule of their bill type.
        Set<String> legalPurIdSet = getValitePurId(writeOffBillTypeMap);
        Set<DynamicObject> writeOffInfoSet = new HashSet<>(legalPurIdSet.size());

        // With no matching lines nothing can pass, so the empty result is returned before the
        // costing-record query.
        if (legalPurIdSet.isEmpty()) {
            return writeOffInfoSet.toArray(new DynamicObject[0]);
        }
        // With isCalCharge true this stays empty, so no record is excluded as already split.
        Set<Long> hasWfIds = new HashSet<>(16);
        // 费用成本拉取时，不执行拆单逻辑
        if (!isCalCharge) {
            hasWfIds = removeHasWfIds(wfIds, bizBillIds);
        }

        for (DynamicObject writeOffInfo : writeOffInfos) {
            Long purID = writeOffInfo.getLong("billid");
            Long purEntryId = writeOffInfo.getLong("billentryid");
            String key = purID + "_" + purEntryId;
            // A record is kept only when its bill line matched a rule and its own id has no
            // costing record yet. The result comes from a HashSet, so its order does not follow
            // the input.
            if (legalPurIdSet.contains(key) && !hasWfIds.contains(writeOffInfo.getLong("id"))) {
                writeOffInfoSet.add(writeOffInfo);
            }
        }
        return writeOffInfoSet.toArray(new DynamicObject[0]);
    }

    /**
     * 校验核销记录是否已拆单，并更新对应的核算日志
     */
    public static Set<Long> removeHasWfIds(Set<Object> billIds, Set<Long> bizBillIds) {
        // With no write-off ids or no bill ids there is nothing to query, so an empty set is
        // returned.
        if (billIds.isEmpty() || bizBillIds.isEmpty()) {
            return new HashSet<>(0);
        }
        Set<Long> hasWfIds = new HashSet<>(16);
        // Finds costing records whose entry write-off id is among billIds and whose business bill
        // is among bizBillIds. Each hit means that write-off was already split into a costing
        // record.
        QFilter cosRecFilter = new QFilter("entry.writeoffid", "in", billIds);
        cosRecFilter.and("bizbillid", "in", bizBillIds);
        // The data set is closed by try-with-resources after the ids are read.
        try (DataSet cosRecDs = QueryServiceHelper.queryDataSet(SynBizBillHelper.class.getName(),
                "cal_costrecord", "entry.writeoffid as writeoffid", cosRecFilter.toArray(), null)) {
            for (Row row : cosRecDs) {
                hasWfIds.add(row.getLong("writeoffid"));
            }
        }
        //已经存在的不能再生成
        billIds.removeAll(hasWfIds);
        // The found ids are sorted before they are used as the IN list of the log update.
        ArrayList<Long> hasWfIdList = new ArrayList<>(hasWfIds);
        Collections.sort(hasWfIdList);
        // 更新已拆单记录对应的核算日志
        if (hasWfIdList.size() > 0) {
            String msg = ResManager.loadKDString("核销记录已拆单。",
                    "PurWriteOffServiceProcess_4",
                    "fi-cal-business",
                    new Object[]{});
            SqlBuilder builder = new SqlBuilder();
            // The log rows matched by fbizbillid against the found ids get status '5', the
            // localized message in both log fields, fisclose '0' and a blank fcalstatus.
            String format = "update t_cal_businesslog set fsuccess = '5',flog='%1$s',flog_tag='%1$s',fisclose='0',fcalstatus=' ' where ";
            builder.append(String.format(format, msg));
            builder.appendIn("fbizbillid", hasWfIdList.toArray());

            // The update runs in a new transaction, so it commits separately from any transaction
            // the caller has open.
            try (TXHandle txHandle = TX.requiresNew()) {
                DB.execute(new DBRoute("cal"), builder);
            }

        }
        // Besides returning the found ids, the method also removes them from the caller's billIds
        // set.
        return hasWfIds;
    }


    /**
     * 获取有效的单据Id，方便进行过滤
     *
     * @param writeOffBillTypeMap 核销类型和单据ID
     * @return 单据Id_单据行Id
     */
    private static Set<String> getValitePurId(Map<String, Set<Long>> writeOffBillTypeMap) {
        // The result holds one "billId_entryId" string per bill line returned by any rule query,
        // and duplicates across rules collapse.
        Set<String> legalPurIdSet = new HashSet<>(writeOffBillTypeMap.size());
        if (writeOffBillTypeMap.size() < 1) {
            return legalPurIdSet;
        }
        String bizObjectNumber = null;
        Set<Long> purIdSet = null;
        Iterator<Map.Entry<String, Set<Long>>> entries = writeOffBillTypeMap.entrySet()
                .iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Set<Long>> entry = entries.next();
            bizObjectNumber = entry.getKey();
            purIdSet = entry.getValue();
            MainEntityType bizbillentitytype = EntityMetadataCache
                    .getDataEntityType(bizObjectNumber);
            // A bill type with no costing rules adds no keys, so all its write-off records are
            // dropped by checkBillsSync.
            Collection<DynamicObject> rules = CalBillRuleHelper
                    .getCalBillRulesWithFieldMap(bizObjectNumber);
            // The default entry id path is the entry key from SCMHelper plus ".id". A rule's
            // material field mapping may replace it below.
            if (rules.isEmpty()) {
                continue;
            }
            // 默认的分录ID字段
            String entryName = SCMHelper.getEntryKey(bizObjectNumber) + ".id";

            // 取物料字段所在分录的Key做为分录ID
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(bizObjectNumber);
            // All fields of the bill entity are indexed by key so that a rule's source field can
            // be traced to its owning entry.
            Map<String, IDataEntityProperty> billAllFields = entityType.getAllFields();

            for (DynamicObject rule : rules) {
                // The entryName passed in is the value left by the previous rule. A rule without a
                // usable material mapping keeps that value.
                entryName = getMatEntryId(entryName, billAllFields, rule);
                String filter = rule.getString("filter_tag");
                QFilter[] qs = null;
                // A non-empty filter_tag holds a serialized FilterCondition. It is built into a
                // QFilter for the bill entity and combined with the id restriction, so only bills
                // that pass the rule's condition are returned.
                if (StringUtils.isNotEmpty(filter)) {

                    FilterCondition filterCondition = SerializationUtils
                            .fromJsonString(filter, FilterCondition.class);
                    FilterBuilder filterBuilder = new FilterBuilder(bizbillentitytype, filterCondition);
                    filterBuilder.buildFilter();
                    List<QFilter> list = new ArrayList<>(16);
                    list.add(filterBuilder.getQFilter());
                    QFilter qf = new QFilter("id", "in", purIdSet);
                    list.add(qf);
                    qs = list.toArray(new QFilter[0]);
                } else {
                    qs = new QFilter[]{new QFilter("id", "in", purIdSet)};
                }
                // Each returned row pairs a bill id with one line id from the chosen entry, so a
                // bill with three matching lines adds three keys.
                DynamicObjectCollection bizBills = QueryServiceHelper.query(bizObjectNumber, "id," + entryName, qs);
                if (bizBills == null || bizBills.isEmpty()) {
                    continue;
                }

                for (DynamicObject bizBill : bizBills) {
                    Long purID = bizBill.getLong("id");
                    Long purEntryId = bizBill.getLong(entryName);
                    // The same "billId_entryId" format is rebuilt in checkBillsSync to test each
                    // write-off record.
                    legalPurIdSet.add(purID + "_" + purEntryId);
                }
            }
        }
        return legalPurIdSet;
    }


    /**
     * Returns the id path of the entry that holds the field mapped to the cost field "material" in
     * this rule. The first such mapping whose source field is known decides the result, and the
     * given entryName is returned when none does.
     */
    private static String getMatEntryId(String entryName,
                                        Map<String, IDataEntityProperty> billAllFields, DynamicObject rule) {
        for (DynamicObject ruleEntry : rule.getDynamicObjectCollection("fieldmap")) {
            String bizFieldName = ruleEntry.getString("sourcefield");
            if (kd.bos.dataentity.utils.StringUtils.isEmpty(bizFieldName)) {
                continue;
            }
            String calFieldName = ruleEntry.getString("calfield");
            if (!"material".equals(calFieldName)) {
                continue;
            }
            // Only the part before the first dot is looked up, so a source field like
            // "material.number" resolves to the "material" field itself.
            IDataEntityProperty prop = billAllFields.get(bizFieldName.split("\\.")[0]);
            if (prop == null) {
                continue;
            }
            IDataEntityType parentProp = prop.getParent();
            // The path is built from the owning entry's name and its parent, so a sub-entry field
            // gives a path through its parent entry. An empty path keeps the default.
            String entryFieldPath = CommonUtils.getFieldPath(parentProp.getName(),
                    parentProp.getParent());
            if (StringUtils.isNotEmpty(entryFieldPath)) {
                entryName = entryFieldPath + ".id";
            }
            // The loop stops after the first material mapping with a known field, even when it
            // yields no path.
            break;
        }
        return entryName;
    }

    /**
     * Returns the key of the top-level entry that holds the field mapped to cost field "material",
     * or an empty string when nothing matches.
     */
    public static String getFirstEntryKeyByMatField(String entityName,
                                                    Collection<DynamicObject> rules) {
        String firstEntryKey = "";
        // Without rules, the first EntryType in the entity's entity map that is neither a link
        // entry nor a sub-entry is returned.
        if (rules == null || rules.isEmpty()) {
            MainEntityType bizEntityType = EntityMetadataCache.getDataEntityType(entityName);
            for (Map.Entry<String, EntityType> entryItem : bizEntityType
                    .getAllEntities().entrySet()) {
                EntityType entityType = entryItem.getValue();
                if (entityType instanceof EntryType && !(entityType instanceof LinkEntryType)
                        && !(entityType instanceof SubEntryType)) {
                    firstEntryKey = entityType.getName();
                    break;
                }
            }
            return firstEntryKey;
        }

        // With rules, each rule's field map is searched in order until one yields a key.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
        Map<String, IDataEntityProperty> billAllFields = entityType.getAllFields();

        for (DynamicObject rule : rules) {
            for (DynamicObject ruleEntry : rule.getDynamicObjectCollection("fieldmap")) {
                String bizFieldName = ruleEntry.getString("sourcefield");
                if (kd.bos.dataentity.utils.StringUtils.isEmpty(bizFieldName)) {
                    continue;
                }
                String calFieldName = ruleEntry.getString("calfield");
                if (!"material".equals(calFieldName)) {
                    continue;
                }
                // Only the part of the source field before the first dot is used to find the
                // property.
                IDataEntityProperty prop = billAllFields.get(bizFieldName.split("\\.")[0]);
                if (prop == null) {
                    continue;
                }
                IDataEntityType parentProp = prop.getParent();
                // Climbing while the parent is an EntryType ends at the outermost entry. For a
                // field in a sub-entry this gives the enclosing entry's key.
                while (parentProp instanceof EntryType) {
                    firstEntryKey = parentProp.getName();
                    parentProp = parentProp.getParent();
                }
                // Only the first material mapping with a known field in each rule is used.
                break;
            }
            // A later rule is consulted only when the earlier ones produced no key.
            if (StringUtils.isNotEmpty(firstEntryKey)) {
                break;
            }
        }
        return firstEntryKey;
    }

    /**
     * 获取业务实体所有分录的关键字
     *
     * @param isFieldPath 是否需要补全字段路径
     */
    public static Set<String> getAllEntryKeys(String entityName, boolean isFieldPath) {
        // Sub-entries are included, and only link entries are excluded.
        Set<String> entryKeys = new HashSet<>(16);
        MainEntityType bizEntityType = EntityMetadataCache.getDataEntityType(entityName);
        for (Map.Entry<String, EntityType> entryItem : bizEntityType
                .getAllEntities().entrySet()) {
            EntityType entityType = entryItem.getValue();
            if (entityType instanceof EntryType && !(entityType instanceof LinkEntryType)) {
                String tableName = entityType.getAlias();
                // Entries without a table alias are skipped, so only entries stored in their own
                // table are returned.
                if (StringUtils.isEmpty(tableName)) {
                    continue;
                }
                String entryKey = entityType.getName();
                IDataEntityType parentProp = entityType.getParent();

                // With isFieldPath true the key is the full field path built from the entry's name
                // and its parent. Otherwise it is the bare entry name.
                if (isFieldPath) {
                    String entryFieldPath = CommonUtils.getFieldPath(entityType.getName(),
                            parentProp);
                    entryKeys.add(entryFieldPath);
                } else {
                    entryKeys.add(entryKey);
                }
            }
        }
        return entryKeys;
    }

    /**
     * Builds the rate data used to convert the bill currency (bizCurrencyId) into the cost account
     * currency (currencyId) on the costing bill's book date, using that bill's exchange-rate table
     * from calBillExratetableMap. The returned map holds quoteType and exchangeRate, and two extra
     * rates are added when a direct rate is missing.
     */
    public static Map<String, Object> getInitExchangeRateMap(long currencyId, long bizCurrencyId, Map<Long, Long> calBillExratetableMap, DynamicObject bill) {
        long id = bill.getLong("id");
        Date bookdate = bill.getDate("bookdate");

        // The rate table is looked up by the costing bill's own id, not by its business bill id.
        Long exratetable = calBillExratetableMap.get(id);
        Map<String, Object> exchangeRateMap = BaseDataServiceHelper.getExchangeRateMap(bizCurrencyId, currencyId, exratetable, bookdate);
        Boolean quoteType = (Boolean) exchangeRateMap.get("quoteType");
        BigDecimal exchangeRate = (BigDecimal) exchangeRateMap.get("exchangeRate");
        if (bizCurrencyId == 0L) {
            exchangeRate = BigDecimal.ONE;
        }
        // When no direct rate exists, the method falls back to two rates through currency 6, which
        // the comment and messages below name as the US dollar. Either missing rate stops the sync
        // with a KDBizException.
        if (exchangeRate == null) {
            DynamicObject bizCurrency = BusinessDataServiceHelper.loadSingleFromCache(bizCurrencyId,
                    "bd_currency");
            DynamicObject currency = BusinessDataServiceHelper.loadSingleFromCache(currencyId,
                    "bd_currency");
            String bizCurrencyName = bizCurrency.getString("name");
            String currencyName = currency.getString("name");
            // 任一方为美元时无法通过美元折算
            if (bizCurrencyId == 6L || currencyId == 6L) {
                String content = String.format(ResManager.loadKDString(
                        "单据本位币“%1$s”与成本账簿本位币“%2$s”没有汇率关系，请先维护汇率表。",
                        "SynBizBillHelper_15",
                        "fi-cal-common",
                        new Object[0]), bizCurrencyName, currencyName);
                throw new KDBizException(content);
            }

            // Both legs use the quote type returned with the direct lookup, so the two rates
            // follow the same quoting convention.
            BigDecimal exchangeRateTargetUSD = BaseDataServiceHelper.getExchangeRateByQuoteType(bizCurrencyId,
                    6L, exratetable, bookdate, quoteType);
            BigDecimal exchangeRatesourceUSD = BaseDataServiceHelper.getExchangeRateByQuoteType(6L,
                    currencyId, exratetable, bookdate, quoteType);
            if (exchangeRateTargetUSD == null) {
                String content = String.format(ResManager.loadKDString("单据本位币“%1$s”与成本账簿本位币“%2$s”没有汇率关系，并且单据本位币“%3$s”与“美元”没有汇率关系，请先维护汇率表。",
                        "SynBizBillHelper_16",
                        "fi-cal-common",
                        new Object[0]), bizCurrencyName, currencyName, bizCurrencyName);
                throw new KDBizException(content);
            }
            if (exchangeRatesourceUSD == null) {
                String content = String.format(ResManager.loadKDString("单据本位币“%1$s”与成本账簿本位币“%2$s”没有汇率关系，并且“美元”与成本账簿本位币“%3$s”没有汇率关系，请先维护汇率。",
                        "SynBizBillHelper_17",
                        "fi-cal-common",
                        new Object[0]), bizCurrencyName, currencyName, currencyName);
                throw new KDBizException(content);
            }

            // The two rates are stored under these keys for the later amount conversion, and
            // exchangeRate itself stays null in this case.
            exchangeRateMap.put("exchangeRateTargetUSD", exchangeRateTargetUSD);
            exchangeRateMap.put("exchangeRatesourceUSD", exchangeRatesourceUSD);
        }
        return exchangeRateMap;
    }

    /**
     * Returns the amount precision of a currency and caches it in the caller's currencyMap, so
     * each currency is queried once per handleInitBillStdCost call.
     */
    private static Integer getAmtprecision(Map<Long, Integer> currencyMap, long currencyId) {
        // 表体的计算金额，用本位币的精度来处理
        Integer amtprecision = currencyMap.get(currencyId);
        if (amtprecision == null) {
            DynamicObject currencyDyn = QueryServiceHelper.queryOne("bd_currency",
                    "id,amtprecision", new QFilter[]{new QFilter("id", "=", currencyId)});
            amtprecision = currencyDyn.getInt("amtprecision");
            currencyMap.put(currencyId, amtprecision);
        }
        return amtprecision;
    }

}
