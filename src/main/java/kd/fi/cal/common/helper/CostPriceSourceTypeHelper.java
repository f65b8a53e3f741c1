/*
 * Classifies cost price source values and builds database update rows for them, using
 * CostPriceSourceTypeEnum for value matching, for reducing a stored source to its last element,
 * and for the designated flag. The two check methods answer yes or no for one entity or one
 * source. getUpdateCostPriceSourceParams groups incoming rows by entry id and emits one or more
 * update rows per entry. No state is shared between calls.
 */
package kd.fi.cal.common.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.cal.common.enums.CostPriceSourceTypeEnum;

public class CostPriceSourceTypeHelper {

	/**
	 * 判断是否是拆卸单和形态转换单的单据成本价
	 *
	 * @param bizEntityObject
	 *            实体编码
	 * @param costpricesource
	 *            成本价格来源
	 * @return 是否是拆卸单和形态转换单的单据成本价
	 */
	public static boolean checkDisassemAdjustCostprice(String bizEntityObject, String costpricesource) {
		boolean documnetFlag = false;
		// The entity check only applies when the source is document, in-calculation or expense
		// bill specification; any other source gives false for both entities.
		if (checkCostpricesource(costpricesource)) {
			if ("im_disassemblebill".equals(bizEntityObject)
					|| "im_adjustbill".equals(bizEntityObject)) {
				documnetFlag = true;
			}
		}
		return documnetFlag;
	}

	public static boolean checkCostpricesource(String costpricesource) {
		return CostPriceSourceTypeEnum.DOCUMENT_SPECIFICATION.getValue().equals(costpricesource)
				|| CostPriceSourceTypeEnum.CALCULATE_IN_SPECIFICATION.getValue().equals(costpricesource)
				|| CostPriceSourceTypeEnum.EXP_BILL_SPECIFICATION.getValue().equals(costpricesource);
	}

	public static boolean isUpdateFromExpCalcute(String type, String costpricesource) {
		boolean isUpdateFromExpCalcute = false;
		// Only type "E" qualifies, and then only if the last element of the source equals the
		// expense bill specification value.
		if (StringUtils.isNotEmpty(type) && "E".equals(type)) {
			if (StringUtils.isNotEmpty(costpricesource)) {
				String lastCostPrice = CostPriceSourceTypeEnum.getLastByCostPriceSource(costpricesource);
				if (StringUtils.isNotEmpty(lastCostPrice)
						&& CostPriceSourceTypeEnum.EXP_BILL_SPECIFICATION.getValue().equals(lastCostPrice)) {
					isUpdateFromExpCalcute = true;
				}
			}
		}
		return isUpdateFromExpCalcute;
	}

	/**
	 * 按分录汇总成本价格来源，生成更新参数
	 * 
	 * @param updateCostPricesParams
	 * @return
	 */
	public static List<Object[]> getUpdateCostPriceSourceParams(List<Object[]> updateCostPricesParams) {
		Map<Long, Set<String>> entryCostPriceMap = new HashMap<>(16);
		// 按分录归集最后一个成本价格来源
		for (Object[] objs : updateCostPricesParams) {
			// Input rows carry the source at index 0 and the entry id at index 2; an id that does
			// not parse as a long throws NumberFormatException.
			Long entryId = Long.parseLong(String.valueOf(objs[2]));
			Set<String> costPriceSources = entryCostPriceMap.get(entryId);
			if (costPriceSources == null) {
				costPriceSources = new HashSet<>(16);
				entryCostPriceMap.put(entryId, costPriceSources);
			}
			// Only the last element of each source is kept, and the set removes repeats within an
			// entry.
			String costPriceSource = CostPriceSourceTypeEnum.getLastByCostPriceSource(String.valueOf(objs[0]));
			costPriceSources.add(costPriceSource);
		}
		List<Object[]> updateDbParams = new ArrayList<>(16);

		for (Entry<Long, Set<String>> entry : entryCostPriceMap.entrySet()) {
			Long entryId = entry.getKey();
			Set<String> costPriceSources = entry.getValue();
			if (costPriceSources == null || costPriceSources.size() == 0) {
				continue;
			}
			// A group cost source overrides all others for its entry and produces a single row.
			// For example, entry 5 with last sources A and GROUP yields one GROUP row, while A and
			// B yield two rows.
			if (costPriceSources.contains(CostPriceSourceTypeEnum.GROUP_COST_SPECIFICATION.getValue())) {
				String costPriceSourceStrs =
						CostPriceSourceTypeEnum.getCostPriceSourceValue(CostPriceSourceTypeEnum.GROUP_COST_SPECIFICATION
								.getValue());
				updateDbParams.add(new Object[] {costPriceSourceStrs,
						CostPriceSourceTypeEnum.GROUP_COST_SPECIFICATION.getDesignated(), entryId});
			} else {
				for (String costPriceSource : costPriceSources) {

					String costPriceSourceStrs = CostPriceSourceTypeEnum.getCostPriceSourceValue(costPriceSource);
					// A source that matches no enum value still gets a row, with designated set to
					// "0".
					String designated = "0";
					CostPriceSourceTypeEnum costPriceSourceTypeEnum =
							CostPriceSourceTypeEnum.getEnumByValue(costPriceSource);
					if (costPriceSourceTypeEnum != null) {
						designated = costPriceSourceTypeEnum.getDesignated();
					}
					// Output rows are {source string, designated, entry id}, in an order that
					// depends on hash map iteration.
					updateDbParams.add(new Object[] {costPriceSourceStrs, designated, entryId});
				}
			}
		}
		return updateDbParams;
	}
}
