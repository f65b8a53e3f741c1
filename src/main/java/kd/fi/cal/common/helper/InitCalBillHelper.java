/*
 * Builds and maintains the per-cost-element sub-entries of the cal_initbill opening bill, and
 * turns its entries into parameter arrays for the UPD_* SQL statements that adjust balance tables.
 * queryCostInfo gathers standard costs for a batch of bills in one pass into a map keyed
 * "entryId|materialId", which getStdCostInfFromMap reads back when the set* methods rebuild
 * sub-entries. The build* methods write rows through an IDataModel between beginInit and endInit,
 * while the set* methods write straight onto the entry DynamicObject. handleUpdateBalList and
 * handleUpdateStdBalList fill Object[] lists whose element order matches the placeholders of the
 * SQL constants, negating every figure on unaudit so the same additive statements reverse an
 * audit. The synchronisation methods convert the entry amount between local currencies and spread
 * the resulting cost difference over the sub-entries.
 */
package kd.fi.cal.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.enums.AccountTypeEnum;
import kd.fi.cal.common.enums.CostAdjustBillDiffTypeEnum;
import kd.fi.cal.common.model.InitCalSubEntryInfo;
import kd.fi.cal.common.model.MaterialCostInfo;
import kd.fi.cal.common.util.DateUtils;

public class InitCalBillHelper {

	/**
	 * Adds deltas to sixteen running totals of one t_cal_balance row, in four groups of quantity,
	 * standard cost, actual cost and cost diff: period begin, year-in, year-issue, then period
	 * end, with the row id last. That makes 17 parameters, the exact order in which
	 * handleUpdateBalList builds each updateList array.
	 */
	public static final String UPD_BAL_SQL = "update t_cal_balance set fperiodbeginqty = fperiodbeginqty + ?,fbeginstandardcost = fbeginstandardcost + ?,"
			+ "fperiodbeginactualcost = fperiodbeginactualcost + ?,fperiodbegincostdiff = fperiodbegincostdiff + ?,"
			+ "fyearinqty = fyearinqty + ?,fyearinstandradcost = fyearinstandradcost + ?,"
			+ "fyearinactualcost = fyearinactualcost + ?,fyearincostdiff = fyearincostdiff + ?,"
			+ "fyearissueqty = fyearissueqty + ?,fyearissuestandradcost = fyearissuestandradcost + ?,"
			+ "fyearissueactualcost = fyearissueactualcost + ?,fyearissuecostdiff = fyearissuecostdiff + ?,"
			+ "fperiodendqty = fperiodendqty + ?,fperiodendstandardcost = fperiodendstandardcost + ?,"
			+ "fperiodendactualcost = fperiodendactualcost + ?,fperiodendcostdiff = fperiodendcostdiff + ? "
			+ "where fid = ?";

	/**
	 * Same sixteen deltas for t_cal_balance_detail, but a row is identified by balance id plus
	 * cost sub-element id, so each array carries 18 parameters; handleUpdateBalList builds its
	 * detailUpdateList arrays in this order.
	 */
	public static final String UPD_BALDETAIL_SQL = "update t_cal_balance_detail set fperiodbeginqty = fperiodbeginqty + ?,fbeginstandardcost = fbeginstandardcost + ?,"
			+ "fperiodbeginactualcost = fperiodbeginactualcost + ?,fperiodbegincostdiff = fperiodbegincostdiff + ?,"
			+ "fyearinqty = fyearinqty + ?,fyearinstandradcost = fyearinstandradcost + ?,"
			+ "fyearinactualcost = fyearinactualcost + ?,fyearincostdiff = fyearincostdiff + ?,"
			+ "fyearissueqty = fyearissueqty + ?,fyearissuestandradcost = fyearissuestandradcost + ?,"
			+ "fyearissueactualcost = fyearissueactualcost + ?,fyearissuecostdiff = fyearissuecostdiff + ?,"
			+ "fperiodendqty = fperiodendqty + ?,fperiodendstandardcost = fperiodendstandardcost + ?,"
			+ "fperiodendactualcost = fperiodendactualcost + ?,fperiodendcostdiff = fperiodendcostdiff + ? "
			+ "where fid = ? and fcostsubelementid = ?";

	/**
	 * Parameters are the end period value followed by the balance row id.
	 */
	public static final String UPD_BAL_ENDPERIOD_SQL = "update t_cal_balance set fendperiod = ? where fid = ?";

	/**
	 * The same diff is added to both begin and end cost diff; parameters are diff, diff, balance
	 * id, as handleUpdateStdBalList builds them.
	 */
	public static final String UPD_STD_BAL_SQL = "update t_cal_purpricediff set fperiodbegincostdiff = fperiodbegincostdiff + ?,fperiodendcostdiff = fperiodendcostdiff + ? where fid = ?";

	/**
	 * Detail rows are matched by fbalid and cost sub-element id, so arrays carry diff, diff,
	 * balance id, sub-element id.
	 */
	public static final String UPD_STD_BALDETAIL_SQL = "update t_cal_purdiff_detail set fperiodbegincostdiff = fperiodbegincostdiff + ?,fperiodendcostdiff = fperiodendcostdiff + ? where fbalid = ? and fcostsubelementid = ?";

	/**
	 * Parameters are the end period value followed by the price-difference row id.
	 */
	public static final String UPD_STD_BAL_ENDPERIOD_SQL = "update t_cal_purpricediff set fendperiod = ? where fid = ?";

	/**
	 * 获取期初单维度字符串
	 *
	 * @return
	 * @param initCalEntityType
	 * @param dimFieldSet
	 * @param info
	 */
	public static String getEntryDimString(MainEntityType initCalEntityType, Set<String> dimFieldSet,
			DynamicObject info, DynamicObject entry) {
		// Appends one value plus '|' per dimension, in the iteration order of dimFieldSet, so two
		// keys only compare equal when built from sets that iterate in the same order.
		StringBuilder billDimSb = new StringBuilder();
		for (String dimField : dimFieldSet) {
			// costaccount is read from the bill header (info) rather than from the entry, because
			// it is a header-level field here.
			if ("costaccount".equals(dimField)) {
				billDimSb.append(info.get("costaccount.id")).append('|');
			} else {
				Object dimFieldValue = entry.get(dimField);
				// Basedata dimensions contribute their id, or '0' for an empty reference; other
				// fields contribute their value, or nothing for null. For example costaccount 5, a
				// basedata material 7 and a null plain field give "5|7||".
				if (initCalEntityType.findProperty(dimField) instanceof BasedataProp) {
					if (dimFieldValue == null) {
						billDimSb.append('0').append('|');
					} else {
						billDimSb.append(entry.get(dimField + ".id")).append('|');
					}
				} else {
					if (dimFieldValue == null) {
						billDimSb.append('|');
					} else {
						billDimSb.append(dimFieldValue).append('|');
					}
				}
			}
		}
		return billDimSb.toString();
	}

	/**
	 * 是否标准核算
	 *
	 * @param costaccount 成本账簿
	 * @return 是否
	 */
	public static boolean isStd(DynamicObject costaccount, String accountType) {
		// A null account yields false even when accountType names standard costing.
		if (costaccount == null) {
			return false;
		}
		// True when the account enables standard cost or the account type equals the STANDARDCOST
		// value.
		return costaccount.getBoolean("enablestandardcost")
				|| AccountTypeEnum.STANDARDCOST.getValue().equals(accountType);
	}

	/**
	 * 是否标准核算
	 *
	 * @param enableStd 是否启用标准成本
	 * @return 是否
	 */
	public static boolean isStd(boolean enableStd, String accountType) {
		// Same rule as the account overload, for callers that already hold the flag.
		return enableStd || AccountTypeEnum.STANDARDCOST.getValue().equals(accountType);
	}

	/**
	 * 处理标准核算更新list
	 *
	 * @param balIds           期初余额id
	 * @param entry            分录信息
	 * @param updateList       更新list
	 * @param detailUpdateList 明细更新list
	 */
	public static void handleUpdateStdBalList(Set<Long> balIds, DynamicObject entry, List<Object[]> updateList,
			List<Object[]> detailUpdateList, boolean isAudit) {
		// Every balance id in balIds receives the same entry figures, one updateList array per id.
		for (Long balId : balIds) {
			// 更新期初余额表
			BigDecimal costdiff = entry.getBigDecimal("costdiff");

			// On unaudit the diff is pushed negated, so the additive SQL takes back what audit
			// added: a costdiff of 12.50 becomes -12.50.
			if(!isAudit) {
				//反审核
				costdiff = costdiff.negate();
			}

			// Begin and end diff get the same amount, filling the two leading placeholders of
			// UPD_STD_BAL_SQL.
			updateList.add(new Object[] { costdiff, costdiff, balId });
			DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
			// One detail array per sub-entry, keyed by balance id and cost sub-element id, for
			// UPD_STD_BALDETAIL_SQL.
			for (DynamicObject subEntry : subEntryColl) {
				// 更新期初余额表明细
				long subElementId = subEntry.getLong("costsubelement.id");
				BigDecimal subcostdiff = subEntry.getBigDecimal("sub_costdiff");

				if(!isAudit) {
					//反审核
					subcostdiff = subcostdiff.negate();
				}

				detailUpdateList.add(new Object[] { subcostdiff, subcostdiff, balId, subElementId });
			}
		}
	}

	/**
	 * 处理更新余额列表
	 *
	 * @param balIds           期初余额id
	 * @param entry            分录信息
	 * @param detailUpdateList 明细更新list
	 */
	public static void handleUpdateBalList(Set<Long> balIds, DynamicObject entry, List<Object[]> updateList,
			List<Object[]> detailUpdateList, boolean isStd, boolean isAudit) {
		// Entry totals are read once; each balance id then receives identical deltas.
		BigDecimal baseqty = entry.getBigDecimal("baseqty");
		BigDecimal amount = entry.getBigDecimal("amount");
		BigDecimal costdiff = entry.getBigDecimal("costdiff");
		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearinactualcost = entry.getBigDecimal("yearincost");
		BigDecimal yearincostdiff = entry.getBigDecimal("yearincostdiff");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");
		BigDecimal yearissueactualcost = entry.getBigDecimal("yearissuecost");
		BigDecimal yearissuecostdiff = entry.getBigDecimal("yearissuecostdiff");

		// Negating here, before any sums are formed, keeps the derived actual costs consistent,
		// since -(a+b) equals (-a)+(-b).
		if(!isAudit) {
			//反审核
			baseqty = baseqty.negate();
			amount = amount.negate();
			costdiff = costdiff.negate();
			yearinqty = yearinqty.negate();
			yearinactualcost = yearinactualcost.negate();
			yearincostdiff = yearincostdiff.negate();
			yearissueqty = yearissueqty.negate();
			yearissueactualcost = yearissueactualcost.negate();
			yearissuecostdiff = yearissuecostdiff.negate();
		}


		// 获取期初单分录中明细
		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// 遍历更新期初余额表
		for (Long balId : balIds) {
			// Standard costing treats amount as standard cost and derives actual cost as standard
			// plus diff: amount 100 and costdiff 5 give a begin actual cost of 105. Year-in and
			// year-issue actual costs are formed the same way from yearincost and yearissuecost
			// plus their diffs.
			if (isStd) {// 标准核算
				BigDecimal stdBeginActualcost = amount.add(costdiff);
				// The four begin figures are passed again as the period-end figures, so begin and
				// end balances move by the same delta; array order follows UPD_BAL_SQL.
				updateList.add(new Object[] { baseqty, amount, stdBeginActualcost, costdiff, yearinqty, yearinactualcost,
						yearinactualcost.add(yearincostdiff), yearincostdiff, yearissueqty, yearissueactualcost,
						yearissueactualcost.add(yearissuecostdiff), yearissuecostdiff, baseqty, amount,
						stdBeginActualcost, costdiff, balId });
				// 组装期初余额表明细list
				for (DynamicObject subEntry : subEntryColl) {
					// Sub-entry figures are read per row, so they need their own unaudit negation
					// below.
					BigDecimal subStdAmount = subEntry.getBigDecimal("sub_amount");
					BigDecimal subCostdiff = subEntry.getBigDecimal("sub_costdiff");
					BigDecimal subYearinstdcost = subEntry.getBigDecimal("sub_yearincost");
					BigDecimal subYearincostdiff = subEntry.getBigDecimal("sub_yearincostdiff");
					BigDecimal subYearissuestdcost = subEntry.getBigDecimal("sub_yearissuecost");
					BigDecimal subYearissuecostdiff = subEntry.getBigDecimal("sub_yearissuecostdiff");

					if(!isAudit) {
						//反审核
						subStdAmount = subStdAmount.negate();
						subCostdiff = subCostdiff.negate();
						subYearinstdcost = subYearinstdcost.negate();
						subYearincostdiff = subYearincostdiff.negate();
						subYearissuestdcost = subYearissuestdcost.negate();
						subYearissuecostdiff = subYearissuecostdiff.negate();
					}

					// Sub-entry actual costs are standard plus diff, mirroring the entry-level
					// derivation above.
					BigDecimal subActualAmount = subStdAmount.add(subCostdiff);
					BigDecimal subYearinactualcost = subYearinstdcost.add(subYearincostdiff);
					BigDecimal subYearissueactualcost = subYearissuestdcost.add(subYearissuecostdiff);
					// Quantities come from the entry, not the sub-entry, so every detail row of a
					// balance receives the full entry quantity alongside its own amounts.
					detailUpdateList.add(new Object[] { baseqty, subStdAmount, subActualAmount, subCostdiff, yearinqty,
							subYearinstdcost, subYearinactualcost, subYearincostdiff, yearissueqty, subYearissuestdcost,
							subYearissueactualcost, subYearissuecostdiff, baseqty, subStdAmount, subActualAmount,
							subCostdiff, balId, subEntry.getLong("costsubelement.id") });
				}
			} else {
				// Non-standard costing zeroes every standard-cost slot and the begin/end diff
				// slots and puts amount into actual cost, while the year-in and year-issue diffs
				// still pass through from the entry.
				updateList.add(new Object[] { baseqty, BigDecimal.ZERO, amount, BigDecimal.ZERO, yearinqty,
						BigDecimal.ZERO, yearinactualcost, yearincostdiff, yearissueqty, BigDecimal.ZERO,
						yearissueactualcost, yearissuecostdiff, baseqty, BigDecimal.ZERO, amount, BigDecimal.ZERO,
						balId });
				// 组装期初余额表明细list
				for (DynamicObject subEntry : subEntryColl) {
					BigDecimal subAmount = subEntry.getBigDecimal("sub_amount");
					BigDecimal subYearinactualcost = subEntry.getBigDecimal("sub_yearincost");
					BigDecimal subYearissueactualcost = subEntry.getBigDecimal("sub_yearissuecost");

					if(!isAudit) {
						//反审核
						subAmount = subAmount.negate();
						subYearinactualcost = subYearinactualcost.negate();
						subYearissueactualcost = subYearissueactualcost.negate();
					}

					// Detail rows in non-standard costing carry no diffs at all: every diff slot
					// is zero, and only sub amounts and year costs move.
					detailUpdateList
							.add(new Object[] { baseqty, BigDecimal.ZERO, subAmount, BigDecimal.ZERO, yearinqty,
									BigDecimal.ZERO, subYearinactualcost, BigDecimal.ZERO, yearissueqty, BigDecimal.ZERO,
									subYearissueactualcost, BigDecimal.ZERO, baseqty, BigDecimal.ZERO, subAmount,
									BigDecimal.ZERO, balId, subEntry.getLong("costsubelement.id") });
				}
			}
		}
	}

	/**
	 * 查询物料成本信息
	 * 
	 * @param stdMaterialId
	 * @param mversionId
	 * @param assistId
	 * @param selectFields
	 * @return
	 */
	public static DynamicObjectCollection queryOneMatCostInfo(long costTypeId, long stdMaterialId, long mversionId,
			long assistId, String selectFields, Date bookdate) {
		// Matches the cost info of one material, version and auxiliary property under the cost
		// type in force on bookdate (effect date on or before it, expiry strictly after),
		// restricted to status C and enabled rows; the caller picks the returned fields.
		QFilter costInfoQ = new QFilter("costtype", "in", costTypeId);
		costInfoQ.and("material", "=", stdMaterialId);
		costInfoQ.and("matversion", "=", mversionId);
		costInfoQ.and("auxpty", "=", assistId);
		costInfoQ.and("effectdate", "<=", bookdate);
		costInfoQ.and("expdate", ">", bookdate);
		costInfoQ.and("status", "=", "C");
		costInfoQ.and("enable", "=", "1");
		return QueryServiceHelper.query("cad_matcostinfo", selectFields,
				costInfoQ.toArray());
	}

	/**
	 * 批量查询标准成本数据
	 * 
	 * @param billarr
	 * @return
	 */
	public static Map<String, List<MaterialCostInfo>> queryCostInfo(DynamicObject[] billarr) {
		Map<String, List<MaterialCostInfo>> costInfoMap = new HashMap<>(16);
		// Bill metadata is used below to tell basedata dimensions from plain ones, which decides
		// how each dimension value is read.
		MainEntityType initcalbillEntityType = MetadataServiceHelper.getDataEntityType("cal_initbill");
		// 成本计算维度
		Set<String> calDimensionSet = StandardCostHelper
				.getCalDimensionSet(CommonSettingHelper.getCalDimensionStr());
		

		// 按核算组织_成本账簿分组的查询条件
		Map<String, List<Map<String, Object>>> paramsMap = new HashMap<>(16);
		// Each entry becomes one parameter map, grouped under calorgId_costAccountId. For example,
		// org 100 with account 200 gives the key "100_200".
		for (DynamicObject bill : billarr) {
			Date bookdate = bill.getDate("bookdate");
			// The book date is replaced by DateUtils.getDayEndTime of it before being used as the
			// lookup date for every entry of the bill.
			bookdate = DateUtils.getDayEndTime(bookdate);
			String costAccountId = bill.getString("costaccount_id");
			String calorgId = bill.getString("calorg_id");
			String paramKey = calorgId + "_" + costAccountId;
			DynamicObjectCollection coll = bill.getDynamicObjectCollection("entryentity");
			for (DynamicObject entryInfo : coll) {
				Map<String, Object> param = new HashMap<>(16);

				Long materialId = entryInfo.getLong("material_id");
				Long entryid = entryInfo.getLong("id");
				String storageorgunitId = entryInfo.getString("storageorgunit_id");
				// The entry id goes in as uniqueID; the result loop below groups rows by their
				// entryid column.
				param.put("uniqueID", entryid);
				param.put("invorg", storageorgunitId);
				param.put("date", bookdate);
				param.put("material", materialId);
				// Each configured dimension is added to the map. A basedata dimension gives the
				// primary key of the loaded object, or the raw "_id" field when the object is not
				// loaded; a plain field gives its value. A dimension absent from cal_initbill
				// metadata is put with a null value.
				if (calDimensionSet != null && calDimensionSet.size() > 0) {
					for (String calDimension : calDimensionSet) {
						Object value = null;
						IDataEntityProperty srcProperty = initcalbillEntityType.findProperty(calDimension);
						if (srcProperty != null) {
							if (srcProperty instanceof BasedataProp) {
								// 基础资料类型取主键值
								DynamicObject calDimensionDy = entryInfo.getDynamicObject(calDimension);
								if (calDimensionDy != null) {
									value = entryInfo.getDynamicObject(calDimension).getPkValue();
								} else {
									value = entryInfo.get(calDimension + "_id");
								}
							} else {
								value = entryInfo.get(calDimension);
							}
						}
						param.put(calDimension, value);
					}

				}
				// A group's list is created when its key is first seen; later entries of the same
				// group append to it.
				List<Map<String, Object>> params = paramsMap.get(paramKey);
				if (null == params || params.size() == 0) {
					params = new ArrayList<>(16);
					params.add(param);
					paramsMap.put(paramKey, params);
				} else {
					params.add(param);
				}

			}

		}
		StandardCostHelper standardCostService = new StandardCostHelper();
		DataSet matCostDs = standardCostService.getStandardCost(paramsMap, Boolean.FALSE);
		// The DataSet is closed in finally, so it is released even when reading a row throws.
		try {
			for (Row row : matCostDs) {
				// 成本要素
				long costElementId = row.getLong("element");
				// 成本子要素
				long costSubElementId = row.getLong("subelement");
				// 分录id
				long entryid = row.getLong("entryid");
				long materialId = row.getLong("material");
				BigDecimal unitStandardcost = row.getBigDecimal("standardprice");
				// Results are keyed "entryid|material", for example "1001|2002", the same format
				// getStdCostInfFromMap rebuilds from an entry. Each key collects one
				// MaterialCostInfo per row, holding element, sub-element and unit standard price.
				String dimKey = entryid + "|" + materialId;
				List<MaterialCostInfo> costInfList = costInfoMap.get(dimKey);
				if (costInfList == null) {
					costInfList = new ArrayList<MaterialCostInfo>(8);
				}
				costInfList.add(new MaterialCostInfo(costElementId, costSubElementId, unitStandardcost));
				costInfoMap.put(dimKey, costInfList);
			}
		} finally {
			if (matCostDs != null) {
				matCostDs.close();
			}
		}
		// Entries for which no cost row came back have no key, so getStdCostInfFromMap returns
		// null for them.
		return costInfoMap;
	}

	/**
	 * 批量缓存标准成本
	 * 
	 * @param dataEntities
	 * @return
	 */
	public static Map<String, List<MaterialCostInfo>> cacheMatCostInfoMap(DynamicObject[] dataEntities) {
		// 批量查询成本标准数据
		return queryCostInfo(dataEntities);
	}

	/**
	 * 批量查询成本维度是否包含物料版本
	 * 
	 * @param calDimensionIds
	 * @return
	 */
	public static Set<Long> cacheCalDimSetHasMatVer(Set<Long> calDimensionIds) {
		// Returns the subset of calDimensionIds whose caldimension text contains "mversion"
		// anywhere, since the LIKE pattern has wildcards on both sides.
		Set<Long> hasMatVerCalDimIds = new HashSet<>(16);
		QFilter calDimensionFilter = new QFilter("id", "in", calDimensionIds);
		calDimensionFilter.and("caldimension", "like", "%mversion%");
		DataSet calDimensionDS = QueryServiceHelper.queryDataSet(InitCalBillHelper.class.getName(),
				"cal_bd_caldimension", "id", calDimensionFilter.toArray(), null);
		// Closing in finally releases the DataSet even if iteration fails.
		try {
			for (Row row : calDimensionDS) {
				hasMatVerCalDimIds.add(row.getLong("id"));
			}
		} finally {
			if (calDimensionDS != null) {
				calDimensionDS.close();
			}
		}
		return hasMatVerCalDimIds;
	}

	/**
	 * 判断传递的计算维度id是否包含物料版本
	 * 
	 * @param calDimensionId
	 * 
	 * @return
	 */
	public static boolean calDimSetHasMatVer(long calDimensionId) {
		// Single-id form of the same test: true exactly when that dimension's caldimension text
		// contains "mversion".
		QFilter calDimFilter = new QFilter("id", "=", calDimensionId);
		calDimFilter.and("caldimension", "like", "%mversion%");
		DynamicObject calDimension = QueryServiceHelper
				.queryOne("cal_bd_caldimension", "id", new QFilter[] { calDimFilter });
		if (calDimension != null) {
			return true;
		}
		return false;
	}

	/**
	 * 构建标准核算-启用按成本要素
	 *
	 * @param entry        分录信息
	 * @param model        数据模型
	 * @param costInfoColl 成本信息
	 * @param allElement
	 */
	public static BigDecimal buildSubEntry4StdCalbyEle(DynamicObject entry, IDataModel model,
			List<MaterialCostInfo> costInfoColl, List<Long[]> allElement) {
		// 分录信息
		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// 分录价格
		BigDecimal price = BigDecimal.ZERO;
		// Material, unit and the three quantities are copied unchanged onto every new sub-entry
		// row.
		long materialId = entry.getLong("material_id");
		long baseunitId = entry.getLong("baseunit_id");
		BigDecimal entryQty = entry.getBigDecimal("baseqty");
		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		// Each Long[] in allElement holds the sub-element id at [0] and the element id at [1]. One
		// sub-entry row is appended per pair, in list order.
		int elementSize = allElement.size();

		// The local currency's amtprecision sets the scale of each sub amount.
		DynamicObject localCurrency = (DynamicObject) model.getValue("localcurrency");
		int amtprecision = localCurrency.getInt("amtprecision");
		// Maps sub-element id to unit standard cost; if a sub-element appears twice, the later
		// cost wins.
		Map<Long, BigDecimal> subEle4StdCost = new HashMap<Long, BigDecimal>(8);
		if (costInfoColl != null) {
			for (MaterialCostInfo costInfo : costInfoColl) {
				subEle4StdCost.put(costInfo.getSubElementId(), costInfo.getStandardCost());
			}
		}

		// Writes go through the model between beginInit and endInit. Row index i only lines up
		// with the newly added row when the sub-entry collection starts empty, because addNew
		// appends.
		model.beginInit();
		for (int i = 0; i < elementSize; i++) {
			Long[] element = allElement.get(i);
			long elementId = element[1];
			long subelementId = element[0];
			subEntryColl.addNew();

			model.setValue("costelement", elementId, i);
			model.setValue("costsubelement", subelementId, i);

			setSubEntryCommonField4Bill(model, materialId, baseunitId, entryQty, yearinqty, yearissueqty, i);

			// Sub-elements without a standard cost keep an empty price and amount and add nothing
			// to the returned price.
			BigDecimal standardcost = subEle4StdCost.get(subelementId);
			if (standardcost != null) {
				model.setValue("sub_price", standardcost, i);
				// A zero quantity leaves sub_amount unset. Otherwise it is rounded HALF_UP to
				// amtprecision: cost 2.345 times qty 3 is 7.035, which becomes 7.04 at precision
				// 2.
				if (entryQty.compareTo(BigDecimal.ZERO) != 0) {
					model.setValue("sub_amount", standardcost.multiply(entryQty).setScale(amtprecision, RoundingMode.HALF_UP), i);
				}
				// The returned price is the unrounded sum of matched unit costs, for example 2.345
				// plus 1.2 gives 3.545.
				price = price.add(standardcost);
			}
		}
		model.endInit();
		return price;
	}

	/**
	 * 构建非标准核算-启用按成本要素
	 *
	 * @param entry 分录信息
	 * @param model 视图模型
	 */
	public static void buildSubEntry4CalbyEle(DynamicObject entry, IDataModel model, List<Long[]> elements) {
		// Rows carry only elements and the copied entry quantities; no price or amount is set for
		// non-standard costing.
		long materialId = entry.getLong("material_id");
		long baseunitId = entry.getLong("baseunit_id");

		BigDecimal entryQty = entry.getBigDecimal("baseqty");
		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		int elementsSize = elements.size();
		model.beginInit();
		// As in the standard variant, [0] is the sub-element and [1] the element, and index i
		// assumes the collection started empty.
		for (int i = 0; i < elementsSize; i++) {
			subEntryColl.addNew();
			Long[] curElements = elements.get(i);
			long costSubElement = curElements[0];
			long costElement = curElements[1];

			model.setValue("costelement", costElement, i);
			model.setValue("costsubelement", costSubElement, i);

			setSubEntryCommonField4Bill(model, materialId, baseunitId, entryQty, yearinqty, yearissueqty, i);
			// seq is 1-based and set on the object directly rather than through the model.
			subEntryColl.get(i).set("seq", i + 1);
		}
		model.endInit();
	}

	/**
	 * 构建标准核算-非按成本要素
	 *
	 * @param entry        分录信息
	 * @param model        数据模型
	 * @param costInfoColl 成本信息
	 */
	public static BigDecimal buildSubEntry4StdNotCalbyEle(DynamicObject entry, IDataModel model,
			List<MaterialCostInfo> costInfoColl, DynamicObject costAcc) {
		// 分录信息
		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// 分录价格
		BigDecimal price = BigDecimal.ZERO;
		long materialId = entry.getLong("material_id");
		long baseunitId = entry.getLong("baseunit_id");
		BigDecimal entryQty = entry.getBigDecimal("baseqty");
		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		DynamicObject localCurrency = (DynamicObject) model.getValue("localcurrency");
		int amtprecision = localCurrency.getInt("amtprecision");

		// The default material elements hold the sub-element at [0] and the element at [1]; the
		// single row uses them whatever cost info exists.
		Long[] defaultElements = CostElementHelper.getDefaultMaterialElements();
		model.beginInit();
		// With only one row, all unit costs collapse into one price: 2.345 and 1.2 give 3.545.
		if (costInfoColl != null) {
			for (MaterialCostInfo costInfo : costInfoColl) {
				price = price.add(costInfo.getStandardCost());
			}
		}
		// The single row is written at index 0, so this assumes an empty sub-entry collection.
		subEntryColl.addNew();
		model.setValue("costelement", defaultElements[1], 0);
		model.setValue("costsubelement", defaultElements[0], 0);

		setSubEntryCommonField4Bill(model, materialId, baseunitId, entryQty, yearinqty, yearissueqty,
				0);

		// Price is stored unrounded, while the amount is rounded: 3.545 times qty 10 gives 35.45
		// at precision 2. A zero quantity leaves the amount unset.
		model.setValue("sub_price", price, 0);
		if(entryQty.compareTo(BigDecimal.ZERO) != 0) {
			model.setValue("sub_amount", price.multiply(entryQty).setScale(amtprecision, RoundingMode.HALF_UP), 0);
		}

		model.endInit();
		return price;
	}

	/**
	 * 构建非标准核算-非按成本要素
	 *
	 * @param entry 分录信息
	 * @param model 视图模型
	 */
	public static void buildSubEntry4NotStdNotbyEle(DynamicObject entry, IDataModel model, DynamicObject costAcc) {

		long materialId = entry.getLong("material_id");
		long baseunitId = entry.getLong("baseunit_id");

		BigDecimal entryQty = entry.getBigDecimal("baseqty");
		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// A single row under the default material elements, with no price, for non-standard
		// costing without elements.
		subEntryColl.addNew();

		Long[] defaultElements = CostElementHelper.getDefaultMaterialElements();

		model.beginInit();
		model.setValue("costelement", defaultElements[1], 0);
		model.setValue("costsubelement", defaultElements[0], 0);
		setSubEntryCommonField4Bill(model, materialId, baseunitId, entryQty, yearinqty, yearissueqty,
				0);
		// seq is set directly on the new row, 1-based.
		subEntryColl.get(0).set("seq", 1);
		model.endInit();
	}

	/**
	 * 设置明细（标准核算）
	 * 
	 * @param stdMaterialMap
	 * @param entry
	 * @param allElement
	 */
	public static void setSubEntry4StdEntry(Map<String, List<MaterialCostInfo>> stdMaterialMap,
			DynamicObject costAccount, int amtPrecision, DynamicObject entry, Set<Long> assistEffectPriceMatIds,
			boolean calByCostElement, Map<String, Long[]> defaultEleMap,
			Map<String, InitCalSubEntryInfo> importSubEntry, List<Long[]> allElement, Set<Long> hasMatVerCalDimIds,
			long entityId) {
		// The cost type is read from the account but only handed on to the non-element path.
		long costTypeId = costAccount.getLong("costtype_id");
		// 从缓存中取 (注意缓存中取的分录标准成本是单价)
		List<MaterialCostInfo> costInfList = getStdCostInfFromMap(stdMaterialMap, entry);
		// With no cached cost info for this entry, the method returns and leaves existing
		// sub-entries and entry totals untouched.
		if (costInfList == null || costInfList.isEmpty()) {
			return;
		}
		// calByCostElement decides between one row per element in allElement and a single
		// default-element row.
		if (calByCostElement) {
			setSubEntry4StdEntry(costInfList, amtPrecision, entry, importSubEntry, allElement, entityId);
		} else {
			setSubEntry4StdNotEle(costInfList, amtPrecision, entry, defaultEleMap, costTypeId);
		}

	}

	/**
	 * 设置明细-启用按成本要素（标准核算）
	 * 
	 * @param costInfList
	 * @param amtPrecision
	 * @param entry
	 * @param importSubEntry
	 * @param allElement
	 */
	public static void setSubEntry4StdEntry(List<MaterialCostInfo> costInfList, int amtPrecision, DynamicObject entry,
			Map<String, InitCalSubEntryInfo> importSubEntry, List<Long[]> allElement, long entityId) {

		// The entry seq becomes part of the import key "entityId|seq|subElementId".
		Object entrySeq = entry.get("seq");
		// 获取分录明细
		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// 清空明细
		subEntryColl.clear();
		// Existing sub-entries are discarded first, so rows are rebuilt solely from allElement.
		long materialId = entry.getLong("material_id");
		long baseunitId = entry.getLong("baseunit_id");
		BigDecimal entryQty = entry.getBigDecimal("baseqty");

		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		BigDecimal price = BigDecimal.ZERO;
		BigDecimal amount = BigDecimal.ZERO;

		BigDecimal costdiff = BigDecimal.ZERO;
		BigDecimal yearincost = BigDecimal.ZERO;

		BigDecimal yearincostdiff = BigDecimal.ZERO;
		BigDecimal yearissuecost = BigDecimal.ZERO;
		BigDecimal yearissuecostdiff = BigDecimal.ZERO;

		// Later duplicates of a sub-element override earlier ones, as in the model-based builder.
		Map<Long, BigDecimal> subEle4StdCost = new HashMap<Long, BigDecimal>(8);
		for (MaterialCostInfo costInfo : costInfList) {
			subEle4StdCost.put(costInfo.getSubElementId(), costInfo.getStandardCost());
		}

		for (int i = 0; i < allElement.size(); i++) {
			DynamicObject subEntry = subEntryColl.addNew();
			Long[] element = allElement.get(i);
			subEntry.set("seq", i + 1);
			long subElementId = element[0];
			subEntry.set("costelement", element[1]);
			subEntry.set("costsubelement", subElementId);
			setSubEntryCommonField(subEntry, materialId, baseunitId, entryQty, yearinqty, yearissueqty);

			// Rows whose sub-element has no standard cost are kept, but with empty price, amount
			// and diffs.
			BigDecimal standardcost = subEle4StdCost.get(subElementId);

			if (standardcost != null) {
				subEntry.set("sub_price", standardcost);
				if(entryQty.compareTo(BigDecimal.ZERO) != 0) {
					subEntry.set("sub_amount", standardcost.multiply(entryQty).setScale(amtPrecision, RoundingMode.HALF_UP));
				}
				price = price.add(standardcost);
				// The entry amount sums per-row rounded amounts, with a zero quantity adding 0.
				// Rows of 7.04 and 3.60 give 10.64, which can differ from rounding the total unit
				// price times quantity.
				amount = amount.add(standardcost.multiply(entryQty).setScale(amtPrecision, RoundingMode.HALF_UP));

				if (importSubEntry != null) {//有导入明细
					// Imported diffs and year costs are applied only to sub-elements that have a
					// standard cost. The key matches the map built by the caller, for example
					// "9|3|15" for entity 9, entry seq 3 and sub-element 15.
					InitCalSubEntryInfo importInfo = importSubEntry.get(entityId + "|" + entrySeq + "|" + subElementId);
					if (importInfo != null) {
						subEntry.set("sub_costdiff", importInfo.getCostdiff());
						subEntry.set("sub_yearincost", importInfo.getYearincost());
						subEntry.set("sub_yearincostdiff", importInfo.getYearincostdiff());
						subEntry.set("sub_yearissuecost", importInfo.getYearissuecost());
						subEntry.set("sub_yearissuecostdiff", importInfo.getYearissuecostdiff());

						// 单据差异金额、累计收入差异、累计支出汇总
						costdiff = costdiff.add(importInfo.getCostdiff());
						yearincost = yearincost.add(importInfo.getYearincost());
						yearissuecost = yearissuecost.add(importInfo.getYearissuecost());

						yearincostdiff = yearincostdiff.add(importInfo.getYearincostdiff());
						yearissuecostdiff = yearissuecostdiff.add(importInfo.getYearissuecostdiff());
					}
				}
			}

		}
		// 设置单价和金额
		entry.set("price", price.setScale(10, RoundingMode.HALF_UP));
		// The entry price is set to scale 10 and the amount to amtPrecision.
		entry.set("amount", amount.setScale(amtPrecision, RoundingMode.HALF_UP));
		// Without import data, the entry's costdiff and year fields keep whatever values they
		// already held.
		if (importSubEntry == null) {//无导入明细时不设置以下字段
			return;
		}
		// 设置差异
		entry.set("costdiff", costdiff.setScale(amtPrecision,RoundingMode.HALF_UP));
		entry.set("yearincost", yearincost.setScale(amtPrecision, RoundingMode.HALF_UP));
		entry.set("yearincostdiff", yearincostdiff.setScale(amtPrecision, RoundingMode.HALF_UP));
		entry.set("yearissuecost", yearissuecost.setScale(amtPrecision, RoundingMode.HALF_UP));
		entry.set("yearissuecostdiff", yearissuecostdiff.setScale(amtPrecision, RoundingMode.HALF_UP));
	}

	/**
	 * 设置期初数据同步分录明细
	 *
	 * @param costInfList
	 * @param amtPrecision
	 * @param entry
	 * @param allElement 全局范围的成本要素单据体
	 * @param currencyTag 本位币相等标志
	 * @param exchangeRateMap 汇率map
	 */
	public static void setSynSubEntry4StdEntry(List<MaterialCostInfo> costInfList, int amtPrecision, DynamicObject entry,
											List<Long[]> allElement,boolean currencyTag,
											Map<String, Object> exchangeRateMap,String diffAmtRule) {

		// 获取分录明细
		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// 清空明细
		subEntryColl.clear();
		// The rows are rebuilt from allElement exactly as in setSubEntry4StdEntry, with no import
		// data involved.
		long materialId = entry.getLong("material_id");
		long baseunitId = entry.getLong("baseunit_id");
		BigDecimal entryQty = entry.getBigDecimal("baseqty");

		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		// The incoming entry amount is captured before it is overwritten below; it serves as the
		// actual amount against which the standard amount is compared.
		BigDecimal resultAmount = entry.getBigDecimal("amount");

		BigDecimal price = BigDecimal.ZERO;
		BigDecimal amount = BigDecimal.ZERO;

		Map<Long, BigDecimal> subEle4StdCost = new HashMap<Long, BigDecimal>(8);
		for (MaterialCostInfo costInfo : costInfList) {
			subEle4StdCost.put(costInfo.getSubElementId(), costInfo.getStandardCost());
		}

		for (int i = 0; i < allElement.size(); i++) {
			DynamicObject subEntry = subEntryColl.addNew();
			Long[] element = allElement.get(i);
			subEntry.set("seq", i + 1);
			long subElementId = element[0];
			subEntry.set("costelement", element[1]);
			subEntry.set("costsubelement", subElementId);
			setSubEntryCommonField(subEntry, materialId, baseunitId, entryQty, yearinqty, yearissueqty);

			BigDecimal standardcost = subEle4StdCost.get(subElementId);

			if (standardcost != null) {
				subEntry.set("sub_price", standardcost);
				if(entryQty.compareTo(BigDecimal.ZERO) != 0) {
					subEntry.set("sub_amount", standardcost.multiply(entryQty).setScale(amtPrecision, RoundingMode.HALF_UP));
				}
				price = price.add(standardcost);
				amount = amount.add(standardcost.multiply(entryQty).setScale(amtPrecision, RoundingMode.HALF_UP));
			}
		}
		// 设置单价和金额
		entry.set("price", price.setScale(10, RoundingMode.HALF_UP));
		entry.set("amount", amount.setScale(amtPrecision, RoundingMode.HALF_UP));
		// When the two local currencies differ, the captured amount is converted through
		// getResultAmount before the diff is taken.
		if(!currencyTag){
			resultAmount = getResultAmount(resultAmount, amtPrecision, exchangeRateMap);
		}
		// The diff is actual minus standard: a converted actual of 105.00 against a standard of
		// 100.00 gives 5.00, rounded to amtPrecision.
		BigDecimal costDiffAmt = resultAmount.subtract(amount).setScale(amtPrecision,RoundingMode.HALF_UP);
		entry.set("costdiff",costDiffAmt);

		// Marks the entry's difference as order-type, using the value from
		// CostAdjustBillDiffTypeEnum.ORDER_DIFF.
		entry.set("createtype", CostAdjustBillDiffTypeEnum.ORDER_DIFF.getValue());

		// Rule "A" spreads the diff by each row's share of total sub amount; any other value
		// selects the single-row rule in the else branch.
		if ("A".equals(diffAmtRule)) { // 按金额比例分摊
			BigDecimal sumSubAmt = BigDecimal.ZERO;
			//先获取明细成本总额
			for (DynamicObject subEntry : subEntryColl) {
				// The denominator uses absolute values, so rows with negative amounts still get a
				// positive weight.
				sumSubAmt = sumSubAmt.add(subEntry.getBigDecimal("sub_amount").abs());
			}
			// i is the 1-based position of the current row. lastDiffIndex is the 1-based position
			// of the last row that received a share, and it starts at the collection size.
			int i = 1;
			BigDecimal accrueCostDiff = BigDecimal.ZERO;
			BigDecimal restDiffAmt = BigDecimal.ZERO;
			int lastDiffIndex = subEntryColl.size();

			for (DynamicObject subEntry : subEntryColl) {
				// The last row takes the remainder, so the shares always sum exactly to the diff.
				// For example, 1.00 over amounts 1, 1 and 1 gives 0.33, 0.33 and then 0.34.
				if (i == subEntryColl.size()) { //最后一条成本计算
					BigDecimal subAmt = subEntry.getBigDecimal("sub_amount");
					// If the last row has a zero amount, the remainder is added to the last earlier
					// row that did get a share, or to this row if none did.
					if (subAmt.compareTo(BigDecimal.ZERO) == 0) {
						restDiffAmt = costDiffAmt.subtract(accrueCostDiff);
					}
					//用总差异减去前面条目累计差异后，取该金额为该条目差异
					else {
						subEntry.set("sub_costdiff", costDiffAmt.subtract(accrueCostDiff));
					}
					break;
				}
				i += 1;
				BigDecimal subAmt = subEntry.getBigDecimal("sub_amount");
				// Rows with a zero amount get no share and are not counted as the last row with a
				// share.
				if (subAmt.compareTo(BigDecimal.ZERO) == 0) {
					continue;
				}

				// The rate is kept at scale 10 before the share is rounded to amtPrecision.
				BigDecimal rate = subAmt.abs().divide(sumSubAmt, 10, RoundingMode.HALF_UP);
				BigDecimal subCostDiff = costDiffAmt.multiply(rate).setScale(amtPrecision, RoundingMode.HALF_UP);
				subEntry.set("sub_costdiff",subCostDiff);
				accrueCostDiff = accrueCostDiff.add(subCostDiff);

				lastDiffIndex = i - 1;
			}
			// 最后一条金额为0时，剩余差异计入最后一条有差异的明细
			if (restDiffAmt.compareTo(BigDecimal.ZERO) != 0) {
				// lastDiffIndex is 1-based, hence the minus one when indexing the collection.
				BigDecimal lastDiff = (BigDecimal) subEntryColl.get(lastDiffIndex-1).get("sub_costdiff");
				subEntryColl.get(lastDiffIndex-1).set("sub_costdiff", (lastDiff.add(restDiffAmt)));
			}
		} else { //按材料成本
			// The whole diff goes to a single row. That row is the default material subelement's,
			// if its amount is non-zero; otherwise it is the first row with a non-zero amount. If
			// every amount is zero or null, no row gets the diff.
			boolean isUseMatElement = true;
			for (DynamicObject subEntry: subEntryColl) {
				// Only the first row carrying the default material sub-element is examined; the
				// break stops the search there.
				if(subEntry.getLong("costsubelement") == CostElementHelper.DEFAULT_MATERIAL_SUBELEMENT){
					BigDecimal subAmt = subEntry.getBigDecimal("sub_amount");
					if(subAmt == null || BigDecimal.ZERO.compareTo(subAmt) == 0){
						isUseMatElement = false;
					}else {
						subEntry.set("sub_costdiff",costDiffAmt);
					}
					break;
				}
			}
			// When no row carries the default material sub-element, isUseMatElement stays true,
			// this fallback does not run, and no row receives the diff.
			if(!isUseMatElement){
				for (DynamicObject subEntry: subEntryColl) {
					BigDecimal subAmt = subEntry.getBigDecimal("sub_amount");
					if(subAmt == null || BigDecimal.ZERO.compareTo(subAmt) == 0){
						continue;
					}else {
						subEntry.set("sub_costdiff",costDiffAmt);
						break;
					}
				}
			}
		}
	}

	/**
	 * 有本位币的转换
	 *
	 * @param exchangeRate 基础汇率
	 * @param quoteType 直接间接标签
	 * @param sourceAmount 本位币金额
	 * @param amtPrecision 金额精度
	 */
	public static BigDecimal getTargetAmount(BigDecimal exchangeRate,Boolean quoteType,
											  BigDecimal sourceAmount,int amtPrecision){
		// A null or zero source amount returns 0 without reading the rate.
		BigDecimal targetAmount = BigDecimal.ZERO;
		if(sourceAmount == null || sourceAmount.compareTo(BigDecimal.ZERO) == 0){
			return targetAmount;
		}
		// A null rate also yields 0.
		if(exchangeRate != null){
			// Direct quotation divides and indirect quotation multiplies, both rounded HALF_UP to
			// amtPrecision. For example, 100 at rate 4 with precision 2 gives 25.00 direct or
			// 400.00 indirect.
			if(quoteType){ //直接标价法
				targetAmount = sourceAmount.divide(exchangeRate,amtPrecision,RoundingMode.HALF_UP);
			}else{
				targetAmount = sourceAmount.multiply(exchangeRate).setScale(amtPrecision,RoundingMode.HALF_UP);
			}
		}
		return targetAmount;
	}

	/**
	 * 设置明细-启用按成本要素（非标准核算）
	 * 
	 * @param entry
	 * @param elements
	 * @param importSubEntry
	 * @param amtPrecision
	 * @param entityId
	 */
	public static void setSubEntry4NotStdCalByEle(DynamicObject entry, List<Long[]> elements,
			Map<String, InitCalSubEntryInfo> importSubEntry, int amtPrecision, long entityId) {
		// The entry seq is part of both the lookup key for existing rows and the import key.
		Object entrySeq = entry.get("seq");
		long materialId = entry.getLong("material_id");
		long baseunitId = entry.getLong("baseunit_id");

		BigDecimal entryQty = entry.getBigDecimal("baseqty");
		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		BigDecimal amount = BigDecimal.ZERO;
		BigDecimal yearincost = BigDecimal.ZERO;
		BigDecimal yearissuecost = BigDecimal.ZERO;

		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// Existing sub-entries are indexed by "entityId|seq|subElementId" so they can be updated
		// in place; rows whose sub-element id is 0 are left out of the index.
		Map<String, DynamicObject> subEntryMap = new HashMap<String, DynamicObject>();
		if (subEntryColl != null && !subEntryColl.isEmpty()) {
			for (DynamicObject subEntry : subEntryColl) {
				long costsubelement = subEntry.getDynamicObject("costsubelement").getLong("id");
				if (costsubelement != 0L) {
					subEntryMap.put(entityId + "|" + entrySeq + "|" + costsubelement, subEntry);
				}
			}
		}
		int elementsSize = elements.size();
		for (int i = 0; i < elementsSize; i++) {
			Long[] curElements = elements.get(i);
			long costSubElement = curElements[0];
			long costElement = curElements[1];
			// 从已有的里边获取
			String subKey = entityId + "|" + entrySeq + "|" + costSubElement;
			DynamicObject subEntry;
			// Existing rows for an element are reused and missing ones appended. Rows for
			// sub-elements not in the elements list stay in the collection untouched.
			if (subEntryMap.containsKey(subKey)) {
				subEntry = subEntryMap.get(subKey);
			} else {// 否则新增
				subEntry = subEntryColl.addNew();
			}
			// seq is renumbered to follow the elements list order, 1-based.
			subEntry.set("seq", i + 1);
			subEntry.set("costelement", costElement);
			subEntry.set("costsubelement", costSubElement);

			setSubEntryCommonField(subEntry, materialId, baseunitId, entryQty, yearinqty, yearissueqty);

			if (importSubEntry != null) {
				InitCalSubEntryInfo importInfo = importSubEntry
						.get(entityId + "|" + entrySeq + "|" + costSubElement);
				if (importInfo != null) {
					BigDecimal importSubprice = importInfo.getPrice();
					BigDecimal importSubamout = importInfo.getAmount();
					// A non-zero imported price takes precedence: price 2.5 at qty 4 gives an
					// amount of 10.00. Otherwise a non-zero imported amount is kept and the price
					// is derived from it: 10 over qty 3 gives 3.3333333333.
					if (importSubprice.compareTo(BigDecimal.ZERO) != 0) {
						subEntry.set("sub_price", importSubprice);
						if(entryQty.compareTo(BigDecimal.ZERO) != 0) {
							BigDecimal subamout = importSubprice.multiply(entryQty).setScale(amtPrecision, RoundingMode.HALF_UP);
							subEntry.set("sub_amount", subamout);
							// With a price but a zero quantity, no amount is set and nothing is
							// added to the entry total.
							amount = amount.add(subamout);
						}
					} else if (importSubamout.compareTo(BigDecimal.ZERO) != 0) {
						subEntry.set("sub_amount", importSubamout);
						if(entryQty.compareTo(BigDecimal.ZERO) != 0) {
							subEntry.set("sub_price", importSubamout.divide(entryQty, 10, RoundingMode.HALF_UP));
						}
						amount = amount.add(importSubamout);
					}
					// Imported diffs and year costs are copied even when both price and amount are
					// zero.
					subEntry.set("sub_costdiff", importInfo.getCostdiff());
					subEntry.set("sub_yearincost", importInfo.getYearincost());
					subEntry.set("sub_yearincostdiff", importInfo.getYearincostdiff());
					subEntry.set("sub_yearissuecost", importInfo.getYearissuecost());
					subEntry.set("sub_yearissuecostdiff", importInfo.getYearissuecostdiff());

					yearincost = yearincost.add(importInfo.getYearincost());
					yearissuecost = yearissuecost.add(importInfo.getYearissuecost());
				}
			}
		}
		// The entry amount is overwritten with the sum of imported sub amounts only, so rows
		// without import data contribute zero.
		entry.set("amount", amount);
		// A zero quantity forces a zero price; otherwise the price is amount over quantity at
		// scale 10.
		if(entryQty.compareTo(BigDecimal.ZERO) == 0) {
			entry.set("price", BigDecimal.ZERO);
		}else {
			entry.set("price", amount.divide(entryQty, 10, RoundingMode.HALF_UP));
		}
		// The year totals are written only when non-zero, so a zero sum keeps the value already on
		// the entry.
		if (yearincost.compareTo(BigDecimal.ZERO) != 0) {
			entry.set("yearincost", yearincost.setScale(amtPrecision, RoundingMode.HALF_UP));
		}

		if (yearissuecost.compareTo(BigDecimal.ZERO) != 0) {
			entry.set("yearissuecost", yearissuecost.setScale(amtPrecision, RoundingMode.HALF_UP));
		}

	}

	/**
	 * 设置期初数据同步明细-非标准核算-按成本要素
	 * @param entry
	 * @param elements
	 * @param amtPrecision
	 * @param currencyTag
	 * @param exchangeRateMap
	 */
	public static void setSynSubEntry4NotStdCalByEle(DynamicObject entry, List<Long[]> elements,
			int amtPrecision, boolean currencyTag, Map<String, Object> exchangeRateMap) {
		long materialId = entry.getLong("material_id");
		long baseunitId = entry.getLong("baseunit_id");

		BigDecimal entryQty = entry.getBigDecimal("baseqty");
		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		// Converted only when the currencies differ. The result becomes the entry amount and the
		// basis for the price below.
		BigDecimal resultAmount = entry.getBigDecimal("amount");
		if(!currencyTag){
			resultAmount = getResultAmount(resultAmount, amtPrecision, exchangeRateMap);
		}
		entry.set("amount",resultAmount);
		// A zero quantity gives a zero price, which avoids division by zero.
		if(entryQty.compareTo(BigDecimal.ZERO) == 0) {
			entry.set("price", BigDecimal.ZERO);
		}else {
			entry.set("price", resultAmount.divide(entryQty, 10, RoundingMode.HALF_UP));
		}
		// 清空明细
		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// Existing sub-entries are discarded; every element gets a fresh row.
		subEntryColl.clear();
		int elementsSize = elements.size();

		Long[] defaultMaterialElements = CostElementHelper.getDefaultMaterialElements();

		for (int i = 0; i < elementsSize; i++) {
			DynamicObject subEntry = subEntryColl.addNew();
			Long[] curElements = elements.get(i);
			long costSubElement = curElements[0];
			long costElement = curElements[1];
			subEntry.set("seq", i + 1);
			subEntry.set("costelement", costElement);
			subEntry.set("costsubelement", costSubElement);

			setSubEntryCommonField(subEntry, materialId, baseunitId, entryQty, yearinqty, yearissueqty);

			// The whole entry amount and price go to the row of the default material sub-element,
			// and other rows stay blank. If elements lacks that sub-element, no row holds the
			// amount.
			if(costSubElement == defaultMaterialElements[0]){
				//默认成本金额
				subEntry.set("sub_price",entry.getBigDecimal("price"));
				subEntry.set("sub_amount",resultAmount);
			}
		}

	}

	/**
	 * 设置明细-非启用成本要素（标准核算）
	 * 
	 * @param costInfList
	 * @param amtPrecision
	 * @param entry
	 * @param costtypeId
	 */
	public static void setSubEntry4StdNotEle(List<MaterialCostInfo> costInfList, int amtPrecision, DynamicObject entry,
			Map<String, Long[]> defaultEleMap, long costtypeId) {
		// 获取单据的物料信息
		DynamicObject materialInfo = entry.getDynamicObject("material");
		// The base unit comes from the material record rather than from the entry's own
		// baseunit_id.
		long baseunitId = materialInfo.getLong("baseunit_id");
		BigDecimal entryQty = entry.getBigDecimal("baseqty");
		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// Existing sub-entries are discarded, leaving a single default-element row.
		subEntryColl.clear();

		DynamicObject subEntry = subEntryColl.addNew();

		long materialId = materialInfo.getLong("id");

		Long[] defaultElements = CostElementHelper.getDefaultMaterialElements();

		BigDecimal price = BigDecimal.ZERO;
		// All unit costs are summed into one unrounded price, which is set on both the row and the
		// entry.
		for (MaterialCostInfo costInfo : costInfList) {
			price = price.add(costInfo.getStandardCost());
		}
		subEntry.set("costelement", defaultElements[1]);
		subEntry.set("costsubelement", defaultElements[0]);
		subEntry.set("sub_material", materialId);
		subEntry.set("sub_baseunit", baseunitId);
		subEntry.set("sub_baseqty", entryQty);
		subEntry.set("sub_yearinqty", yearinqty);
		subEntry.set("sub_yearissueqty", yearissueqty);
		subEntry.set("sub_price", price);

		// 设置价格和金额
		entry.set("price", price);
		// A zero quantity leaves the entry amount as it was and the row amount empty. Otherwise
		// both get price times quantity rounded to amtPrecision.
		if(entryQty.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal amount = price.multiply(entryQty).setScale(amtPrecision, RoundingMode.HALF_UP);
			entry.set("amount", amount);
			subEntry.set("sub_amount", amount);
		}

		subEntryColl.get(0).set("seq", 1);
	}

	/**
	 * 设置明细-非启用成本要素（非标准核算）
	 * 
	 * @param defaultEleMap
	 * @param costAccount
	 * @param entry
	 */
	public static void setSubEntry4NotStdNotEle(Map<String, Long[]> defaultEleMap, DynamicObject costAccount,
			DynamicObject entry) {
		// As in the standard variant, the base unit is taken from the material record.
		DynamicObject materialInfo = entry.getDynamicObject("material");
		long baseunitId = materialInfo.getLong("baseunit_id");

		BigDecimal entryQty = entry.getBigDecimal("baseqty");
		BigDecimal yearinqty = entry.getBigDecimal("yearinqty");
		BigDecimal yearissueqty = entry.getBigDecimal("yearissueqty");

		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// Existing sub-entries are discarded and replaced by one default-element row without price
		// or amount.
		subEntryColl.clear();

		DynamicObject subEntry = subEntryColl.addNew();

		long materialId = materialInfo.getLong("id");

		Long[] defaultElements = CostElementHelper.getDefaultMaterialElements();

		subEntry.set("costelement", defaultElements[1]);
		subEntry.set("costsubelement", defaultElements[0]);
		subEntry.set("sub_material", materialId);
		subEntry.set("sub_baseunit", baseunitId);
		subEntry.set("sub_baseqty", entryQty);
		subEntry.set("sub_yearinqty", yearinqty);
		subEntry.set("sub_yearissueqty", yearissueqty);

		// seq is set to 1 for the single row.
		subEntryColl.get(0).set("seq", 1);
	}

	/**
	 * 设置明细-不启用成本要素（标准核算、非标准核算通用）
	 * 
	 * @param entry
	 * @param defaultElements
	 * @param amount
	 */
	public static void setSubEntry4NotCalByEle(DynamicObject entry, Long[] defaultElements, BigDecimal amount) {
		// 缺省成本要素：[0]为子要素，[1]为要素
		Long defaultSubEle = defaultElements[0];
		Long defaultEle = defaultElements[1];
		DynamicObjectCollection subEntryColl = entry.getDynamicObjectCollection("subentryentity");
		// The row is appended without clearing the collection, so any existing sub-entries remain
		// alongside it.
		DynamicObject subEntry = subEntryColl.addNew();
		subEntry.set("costelement", defaultEle);
		subEntry.set("costsubelement", defaultSubEle);
		// A null amount leaves price, amount and diff empty; quantities, material and unit are
		// copied either way.
		if (amount != null) {
			subEntry.set("sub_price", entry.getBigDecimal("price"));
			subEntry.set("sub_amount", amount);
			subEntry.set("sub_costdiff", entry.getBigDecimal("costdiff"));
		}
		subEntry.set("sub_baseqty", entry.getBigDecimal("baseqty"));
		subEntry.set("sub_material", entry.getLong("material_id"));
		subEntry.set("sub_baseunit", entry.getLong("baseunit_id"));
		subEntry.set("sub_yearinqty", entry.getBigDecimal("yearinqty"));
		subEntry.set("sub_yearissueqty", entry.getBigDecimal("yearissueqty"));
		// seq is fixed at 1 whatever rows already exist.
		subEntry.set("seq", 1);
	}

	/**
	 * 设置明细通用信息
	 * 
	 * @param subEntry
	 * @param materialId
	 * @param baseunitId
	 * @param entryQty
	 * @param yearinqty
	 * @param yearissueqty
	 */
	public static void setSubEntryCommonField(DynamicObject subEntry, long materialId, long baseunitId,
			BigDecimal entryQty, BigDecimal yearinqty, BigDecimal yearissueqty) {
		// Every sub-entry repeats the entry-level material, unit and quantities, which the balance
		// detail updates later rely on.
		subEntry.set("sub_material", materialId);
		subEntry.set("sub_baseunit", baseunitId);
		subEntry.set("sub_baseqty", entryQty);
		subEntry.set("sub_yearinqty", yearinqty);
		subEntry.set("sub_yearissueqty", yearissueqty);
	}

	/**
	 * 设置明细通用信息
	 * 
	 * @param model
	 * @param materialId
	 * @param baseunitId
	 * @param entryQty
	 * @param yearinqty
	 * @param yearissueqty
	 * @param rowIdx
	 */
	public static void setSubEntryCommonField4Bill(IDataModel model, long materialId, long baseunitId,
			BigDecimal entryQty, BigDecimal yearinqty, BigDecimal yearissueqty, int rowIdx) {
		// Model-based counterpart of setSubEntryCommonField, writing the same five fields to the
		// sub-entry row at rowIdx.
		model.setValue("sub_material", materialId, rowIdx);
		model.setValue("sub_baseunit", baseunitId, rowIdx);
		model.setValue("sub_baseqty", entryQty, rowIdx);
		model.setValue("sub_yearinqty", yearinqty, rowIdx);
		model.setValue("sub_yearissueqty", yearissueqty, rowIdx);
	}

	/**
	 * 判断物料辅助属性影响价格
	 * 
	 * @param materialId
	 * @return
	 */
	public static boolean assistAffectMatPrice(long materialId) {
		// True when the material has at least one auxiliary-property row flagged as affecting
		// price.
		QFilter qFilter = new QFilter("id", "=", materialId);
		qFilter.and("auxptyentry.isaffectprice", "=", true);
		DynamicObject material = QueryServiceHelper.queryOne("bd_material", "id", qFilter.toArray());
		return material != null;
	}

	/**
	 * 判断物料辅助属性影响价格（批量）
	 * 
	 * @param materialIds
	 * @return
	 */
	public static Set<Long> cacheAssistAffectPriceMatIds(Set<Long> materialIds) {
		Set<Long> assistEffectPriceMatIds = new HashSet<Long>(materialIds.size());
		// Empty input returns the empty set without running a query.
		if (materialIds.isEmpty()) {
			return assistEffectPriceMatIds;
		}
		// Returns the subset of materialIds having at least one auxiliary-property row flagged as
		// affecting price.
		QFilter qFilter = new QFilter("id", "in", materialIds);
		qFilter.and("auxptyentry.isaffectprice", "=", true);
		DataSet ds = QueryServiceHelper.queryDataSet(InitCalBillHelper.class.getName(), "bd_material",
				"id", qFilter.toArray(), null);
		try {
			for (Row row : ds) {
				assistEffectPriceMatIds.add(row.getLong("id"));
			}
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
		return assistEffectPriceMatIds;
	}

	/**
	 * Rebuilds the "entryId|materialId" key that queryCostInfo uses and returns the cached list,
	 * or null when that key has no cost rows.
	 */
	public static List<MaterialCostInfo> getStdCostInfFromMap(Map<String, List<MaterialCostInfo>> costInfoMap,
			DynamicObject entry) {

		Long entryId = entry.getLong("id");
		Long materialId = entry.getLong("material_id");
		String dimKey = entryId + "|" + materialId;
		return costInfoMap.get(dimKey);
	}
	/**
	 * 获取本位币转换后的金额
	 * @param resultAmount
	 * @param amtPrecision
	 * @param exchangeRateMap
	 * @return
	 */
	public static BigDecimal getResultAmount(BigDecimal resultAmount,Integer amtPrecision,
											  Map<String,Object> exchangeRateMap){
		// The same quotation type is used for every conversion step, including both steps of the
		// USD route.
		Boolean quoteType = (Boolean) exchangeRateMap.get("quoteType");
		//获取本位币之间的汇率
		BigDecimal exchangeRate = (BigDecimal) exchangeRateMap.get("exchangeRate");
		// A direct rate is used when present, through getTargetAmount.
		if(exchangeRate != null){
			resultAmount = getTargetAmount(exchangeRate, quoteType,resultAmount,amtPrecision);
		}else {
			//无直接汇率时，通过美元汇率两次转换
			if(exchangeRateMap.containsKey("exchangeRateTargetUSD") && exchangeRateMap.containsKey("exchangeRatesourceUSD")){
				BigDecimal exchangeRateTargetUSD = (BigDecimal) exchangeRateMap.get("exchangeRateTargetUSD");
				BigDecimal exchangeRatesourceUSD = (BigDecimal) exchangeRateMap.get("exchangeRatesourceUSD");
				resultAmount = getTargetAmount(exchangeRatesourceUSD, quoteType, getTargetAmount(exchangeRateTargetUSD,quoteType,resultAmount,amtPrecision),amtPrecision);
			}
		}
		return resultAmount;
	}
}
