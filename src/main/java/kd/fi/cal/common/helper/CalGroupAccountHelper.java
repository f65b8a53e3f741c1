/*
 * Adds conditions to query filters and SQL update text that exclude cost accounts of the group
 * cost type, but only when at least one such account exists; one method instead selects them
 * without that check. isHasGroupAcct runs the existence query once and stores the answer in
 * ThreadCache. Each exclusion method consults it first and leaves the filter untouched when it is
 * false. getNotGroupAcctIds4CostRecord turns business bill ids into the non-group cost account ids
 * found on cost records, and addNotGroupAcctFilter4CostRecordSql appends those ids to SQL as an IN
 * list.
 */
package kd.fi.cal.common.helper;

import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.constant.CostAccountType;
import kd.fi.cal.common.util.DBUtil;

public class CalGroupAccountHelper {

	private static final String IS_HAS_GROUP_ACCT_THREAD_CACHE = "isHasGroupAcct";

	public void addNotGroupAcctFilterSelf(QFilter qFilter) {
		if (!isHasGroupAcct()) {
			return;
		}
		// Uses the entity's own accountcosttype field, so this suits queries on the cost account
		// entity itself rather than on bills that reference it.
		qFilter.and("accountcosttype", "!=", CostAccountType.GROUP);
	}

	/**
	 * 用于过滤单据上的成本账簿字段，排除集团成本账簿
	 *
	 * @param qFilter
	 */
	public void addNotGroupAcctFilter4Bill(QFilter qFilter) {
		if (!isHasGroupAcct()) {
			return;
		}
		addNotGroupAcctFilterByAcctField("costaccount", qFilter);
	}

	/**
	 * 用于过滤单据上指定的成本账簿字段，排除集团成本账簿
	 *
	 * @param acctField
	 */
	public void addNotGroupAcctFilterByAcctField(String acctField, QFilter qFilter) {
		if (!isHasGroupAcct()) {
			return;
		}
		// Builds a dotted path through the named reference field; for example, "costaccount" gives
		// "costaccount.accountcosttype".
		qFilter.and(acctField + ".accountcosttype", "!=", CostAccountType.GROUP);
	}

	public void addNotGroupAcctFilterSelfIf(QFilter qFilter, boolean filterGroupAcct) {
		if (!isHasGroupAcct()) {
			return;
		}
		if (filterGroupAcct) {
			qFilter.and("accountcosttype", "!=", CostAccountType.GROUP);
		}
	}

	public void addNotGroupAcctFilterByAcctFieldIf(String acctField, QFilter qFilter, boolean filterGroupAcct) {
		if (!isHasGroupAcct()) {
			return;
		}
		if (filterGroupAcct) {
			qFilter.and(acctField + ".accountcosttype", "!=", CostAccountType.GROUP);
		}
	}

	/**
	 * Unlike the exclusion methods, this skips the existence check and always adds the condition.
	 */
	public void addGroupAcctFilter4Bill(String costAcctField, QFilter qFilter) {
		qFilter.and(costAcctField + ".accountcosttype", "=", CostAccountType.GROUP);
	}

	public String addNotGroupAcctFilter4CostRecordSql(String updateCostRecordSql, Set<Long> bizBillIds) {
		if (!isHasGroupAcct()) {
			return updateCostRecordSql;
		}

		Set<Long> notGroupCostAcctIds = getNotGroupAcctIds4CostRecord(bizBillIds);
		String notGroupCostAcctIdsStr = DBUtil.getInStringFromSet2(notGroupCostAcctIds);
		// The text is appended with "and", so the incoming SQL must already end in a WHERE
		// condition.
		updateCostRecordSql += " and fcostaccountid in " + notGroupCostAcctIdsStr;
		return updateCostRecordSql;
	}

	public Set<Long> getNotGroupAcctIds4CostRecord(Set<Long> bizBillIds) {
		Set<Long> notGroupCostAcctIds = new HashSet<>(16);
		// 默认值，必须存在一个值，保证有个占位值
		notGroupCostAcctIds.add(-1L);
		if (bizBillIds.isEmpty()) {
			return notGroupCostAcctIds;
		}
		// The placeholder is removed once there are bill ids, so -1 never mixes with real ids; if
		// the query finds no rows, the set comes back empty.
		notGroupCostAcctIds.clear();
		// 查询非集团成本账簿的核算成本记录
		QFilter bizBillIdF = new QFilter("bizbillid", "in", bizBillIds);
		// When no group account exists this adds nothing, so every cost account on the bills' cost
		// records is returned; repeated accounts collapse in the set.
		addNotGroupAcctFilter4Bill(bizBillIdF);

		try (DataSet costAcctIdDs = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cal_costrecord",
				"costaccount", bizBillIdF.toArray(), null)) {
			for (Row row : costAcctIdDs) {
				Long costAcctId = row.getLong("costaccount");
				notGroupCostAcctIds.add(costAcctId);
			}
		}
		return notGroupCostAcctIds;
	}

	public Boolean isHasGroupAcct() {
		// The first call in a thread queries the account table and stores the answer under this
		// key; later calls that find the entry return it without querying.
		Boolean isHasGroupAcctCache = (Boolean) ThreadCache.get(IS_HAS_GROUP_ACCT_THREAD_CACHE);
		if (isHasGroupAcctCache == null) {
			QFilter qFilter = new QFilter("accountcosttype", "=", CostAccountType.GROUP);
			isHasGroupAcctCache = QueryServiceHelper.exists("cal_bd_costaccount", qFilter.toArray());
			ThreadCache.put(IS_HAS_GROUP_ACCT_THREAD_CACHE, isHasGroupAcctCache);
		}
		return isHasGroupAcctCache;
	}

}
