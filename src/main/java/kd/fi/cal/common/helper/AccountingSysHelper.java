/*
 * Looks up accounting systems (bd_accountingsys), cost accounts (cal_bd_costaccount) and
 * current-period dates (cal_sysctrlentity) to map between linked organizations (owners),
 * cost-accounting organizations and cost accounts. Most accounting-system lookups go through
 * getAccountingSysColls(QFilter, String). When its select list is null, it uses a default list
 * that aliases the linked org as ownerid and the cost-accounting org as calorgid, and callers read
 * rows back by those names. All methods are static and keep no state, so each call runs fresh
 * queries. A DataSet returned to a caller is the caller's to close; DataSets iterated here are
 * closed in finally blocks.
 */
package kd.fi.cal.common.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * 核算体系服务类
 *
 */
public class AccountingSysHelper {

	/**
	 * 根据核算体系维度过滤获取核算体系信息
	 */
	public static DynamicObjectCollection getAccountingSysColls(List<Long> orgList, String accountSysSelects) {
		// Keeps only entry rows whose linked org id is not 0. With a null orgList no
		// cost-accounting org restriction is added, so such entries of every accounting system are
		// returned.
		QFilter bizOrgQf = new QFilter("bizorgentry.bizorg", "<>", 0L);
		if (orgList != null) {
			bizOrgQf.and("bizorgentry.bizacctorg", "in", orgList);
		}
		return getAccountingSysColls(bizOrgQf, accountSysSelects);
	}
	
	/**
	 * 根据核算体系维度，获取核算体系信息
	 * @param calorgIds 成本核算组织id集合
	 * @return map(key：成本核算组织id，value：关联核算组织id集合)
	 */
	public static Map<Long, Set<Long>> getOwnersByCalorgIds(Set<Long> calorgIds) {
		// Passing null selects gives the default field list, which supplies the calorgid and
		// ownerid aliases read below. calorgIds must be non-null because toArray is called on it.
		DynamicObjectCollection collection = getAccountingSysColls(Arrays.asList(calorgIds.toArray(new Long[0])), null);
		Map<Long,Set<Long>> calorg2OwneridMap = new HashMap<>(16);
		for (DynamicObject dynamicObject : collection) {
			Long calorgid = dynamicObject.getLong("calorgid");
			Long ownerid = dynamicObject.getLong("ownerid");
			// Groups owners per cost-accounting org. For example, rows (calorg 1, owner 10), (1,
			// 11) and (2, 10) give {1:[10,11], 2:[10]}, and repeated pairs collapse in the set.
			Set<Long> ownerids = calorg2OwneridMap.computeIfAbsent(calorgid, k -> new HashSet<>(16));
			ownerids.add(ownerid);
		}
		return calorg2OwneridMap;
	}

	/**
	 * 根据核算组织获取核算体系信息
	 */
	public static DynamicObjectCollection getAccountingSysCollsByOwner(Long ownerId, String accountSysSelects) {
		// Matches on the linked org only, so an accounting system with several matching entries
		// yields one row per entry.
		QFilter bizOrgQf = new QFilter("bizorgentry.bizorg", "=", ownerId);
		return getAccountingSysColls(bizOrgQf, accountSysSelects);
	}

	/**
	 * 根据关联核算组织获取核算体系信息
	 */
	public static DataSet getAccountingSysDataSetByOwners(Collection<Long> ownerIds) {
		QFilter bizOrgQf = new QFilter("bizorgentry.bizorg", "in", ownerIds);
		// The linked org is aliased owner here, not ownerid as in the default list.
		// getAccountingSysCostaccountDataSetByOwners reads this alias together with calorgid.
		String accountSysSelects = "id,number,name,bizorgentry.bizorg as owner,bizorgentry.bizorg.number as ownernumber,bizorgentry.bizorg.name as ownername,"
				+ "bizorgentry.bizacctorg as calorgid,bizorgentry.bizacctorg.number as calorgnumber,bizorgentry.bizacctorg.name as calorgname," +
				"bizorgentry.bizacctorg.number,bizorgentry.bizorg.number";
		return QueryServiceHelper.queryDataSet(AccountingSysHelper.class.getName(), "bd_accountingsys",
				accountSysSelects, new QFilter[] { bizOrgQf },"number,bizorgentry.bizacctorg.number,bizorgentry.bizorg.number");
	}

	/**
	 * Builds rows of (owner, costaccount, booktype, isingroup) for enabled cost accounts whose
	 * cost-accounting org appears in an accounting-system entry of one of the given owners.
	 */
	public static DataSet getAccountingSysCostaccountDataSetByOwners(Collection<Long> ownerIds) {
		DataSet accSysDS = getAccountingSysDataSetByOwners(ownerIds);
		Set<Long> calorgids = new HashSet<>(16);
		// Iterates a copy so that accSysDS itself can still feed the join below.
		for (Row row : accSysDS.copy()){
			calorgids.add(row.getLong("calorgid"));
		}
		QFilter filter = new QFilter("calorg","in",calorgids);
		filter.and("enable","=",true);

		DataSet costAccountDS = QueryServiceHelper.queryDataSet(AccountingSysHelper.class.getName(), "cal_bd_costaccount",
				"id as costaccount,calorg,booktype,booktype.isingroup as isingroup", new QFilter[] { filter },null);

		// With an inner join on calorgid = calorg, an owner whose org has no enabled cost account
		// drops out. An owner whose org has two enabled cost accounts yields two rows.
		costAccountDS = accSysDS.join(costAccountDS, JoinType.INNER).on("calorgid","calorg")
				.select(new String[]{"owner"},new String[]{"costaccount","booktype","isingroup"})
				.finish();

		return costAccountDS;
	}



	/**
	 * 根据核算体系id获取核算体系信息
	 */
	public static DynamicObjectCollection getAccountingSysColls(Long id, String accountSysSelects) {
		// The id filter still yields one row per entry of that accounting system, not a single
		// row.
		QFilter q = new QFilter("id", "=", id);
		return getAccountingSysColls(q, accountSysSelects);
	}

	/**
	 * 根据过滤条件获取核算体系信息
	 */
	public static DynamicObjectCollection getAccountingSysColls(QFilter q, String accountSysSelects) {
		// A null select list falls back to the default aliases. Rows are always sorted by system
		// number, then entry cost-accounting org number, then entry owner number.
		if (accountSysSelects == null) {
			accountSysSelects = "id,number,name,bizorgentry.bizorg as ownerid,bizorgentry.bizorg.number as ownernumber,bizorgentry.bizorg.name as ownername,"
					+ "bizorgentry.bizacctorg as calorgid,bizorgentry.bizacctorg.number as calorgnumber,bizorgentry.bizacctorg.name as calorgname,"
					+ "bizorgentry.bizacctorg.number,bizorgentry.bizorg.number";
		}
		return QueryServiceHelper.query("bd_accountingsys", accountSysSelects,
				new QFilter[] { q },"number,bizorgentry.bizacctorg.number,bizorgentry.bizorg.number");
	}

	/**
	 * 根据成本核算核算体系id获取关联的核算组织
	 * 
	 * @param costAccountId 成本核算体系id
	 * @return 关联的核算组织
	 */
	public static Long[] getOwners(Long costAccountId) {
		// Reads the accounting system and cost-accounting org of the cost account. Both are passed
		// to the base-data lookup of linked orgs below.
		DynamicObject costAccount = QueryServiceHelper.queryOne("cal_bd_costaccount", "id,calsystem,calorg",
				new QFilter[] { new QFilter("id", "=", costAccountId) });
		long accSysId = costAccount.getLong("calsystem");
		long calOrgId = costAccount.getLong("calorg");
		// 通过核算体系根据核算组织获取关联的核算组织
		DynamicObjectCollection accSysColl = BaseDataServiceHelper.getAccountingSysBizOrg(accSysId, new Long[] { calOrgId });
		List<Long> ownerList = new ArrayList<>();
		for (DynamicObject info : accSysColl) {
			ownerList.add(info.getLong("bizorg"));
		}
		// Sorts ascending so callers get a stable order, for example [30, 12, 25] becomes [12, 25,
		// 30].
		ownerList.sort(Comparator.naturalOrder());
		return ownerList.toArray(new Long[0]);
	}

	/**
	 * 根据关联核算组织id获取成本核算体系
	 * 
	 * @param ownerId 关联核算组织id
	 * @return 成本核算体系id
	 */
	public static Long[] getCostAccounts(Long ownerId) {
		// 通过关联核算组织获取核算体系
		DynamicObjectCollection coll = getAccountingSysCollsByOwner(ownerId, null);
		// 去重
		Set<Long> costAccountIdSet = new HashSet<>();
		// Starts from an always-false filter that each (calsystem, calorg) pair widens through or.
		// If no accounting system matches the owner, the query finds nothing and an empty array is
		// returned.
		QFilter q = QFilter.of("1 <> 1");
		for (DynamicObject info : coll) {
			long calSystemId = info.getLong("id");
			long calOrgId = info.getLong("calorgid");
			QFilter q1 = new QFilter("calsystem","=",calSystemId);
			q1.and("calorg","=",calOrgId);
			q.or(q1);
		}
		// 根据核算体系获取成本核算体系
		DynamicObjectCollection costAccountColl = QueryServiceHelper.query("cal_bd_costaccount", "id,calsystem,calorg",
				new QFilter[] { q });
		for (DynamicObject info : costAccountColl) {
			costAccountIdSet.add(info.getLong("id"));
		}
		// The ids come from a HashSet, so the array order is unspecified, and a cost account
		// matched by several pairs appears once.
		return costAccountIdSet.toArray(new Long[0]);
	}

	/**
	 * 根据关联财务组织获取有成本核算体系的成本核算组织
	 * 
	 * @param ownerId 关联财务组织id
	 * @return 有成本核算体系的成本核算组织id
	 */
	public static Long[] getCalOrgIds(Long ownerId) {
		// A null or 0 owner returns an empty array without querying.
		if (ownerId == null || ownerId.equals(0L)) {
			return new Long[0];
		}
		Set<Long> calOrgIds = new HashSet<>(16);
		Long[] costAccountIds = getCostAccounts(ownerId);
		// Skips the second query when no cost account was found, instead of filtering with an
		// empty in-list.
		if (costAccountIds.length > 0) {
			QFilter costAccoutIdFilter = new QFilter("id", "in", costAccountIds);
			DynamicObjectCollection costAccountDycs = QueryServiceHelper.query("cal_bd_costaccount", "calorg",
					new QFilter[] {costAccoutIdFilter} , null);
			for (DynamicObject costAccountDyc : costAccountDycs) {
				calOrgIds.add(costAccountDyc.getLong("calorg"));
			}
		}
		return calOrgIds.toArray(new Long[0]);
	}

	/**
	 * 根据成本核算组织集合，获取有成本核算体系的成本核算组织
	 * 
	 * @param calOrgIds 成本核算组织id集合
	 * @return 有成本核算体系的成本核算组织id
	 */
	public static Long[] getCalOrgIds(Set<Long> calOrgIds) {
		// A null or empty set returns an empty array without querying.
		if (calOrgIds == null || calOrgIds.isEmpty()) {
			return new Long[0];
		}
		Set<Long> hasAccountCalOrgIds = new HashSet<>(16);
		QFilter calOrgIdFilter = new QFilter("calorg", "in", calOrgIds);
		DynamicObjectCollection costAccountDycs = QueryServiceHelper.query("cal_bd_costaccount", "calorg",
				new QFilter[] {calOrgIdFilter} , null);
		for (DynamicObject costAccountDyc : costAccountDycs) {
			// Each org that has at least one cost account row is kept, whether that account is
			// enabled or not, and duplicate orgs collapse.
			hasAccountCalOrgIds.add(costAccountDyc.getLong("calorg"));
		}
		return hasAccountCalOrgIds.toArray(new Long[0]);
	}

	/**
	 * 根据财务组织id，获取对应的成本核算体系当前期间的最大开始日期
	 * 
	 * @param ownerId 关联核算组织
	 */
	public static Date getCurrentPeriodMaxDateByOwner(long ownerId) {
		DynamicObjectCollection accSysColl = AccountingSysHelper.getAccountingSysCollsByOwner(ownerId, null);
		// Uses the same always-false-then-or pattern as getCostAccounts. It matches control
		// entries on both the cost account's accounting system and its cost-accounting org.
		QFilter q = QFilter.of("1 <> 1");
		for (DynamicObject accSysInfo : accSysColl) {
			QFilter q1 = new QFilter("entry.costaccount.calsystem","=",accSysInfo.get("id"));
			q1.and("entry.costaccount.calorg","=",accSysInfo.get("calorgid"));
			q.or(q1);
		}
		String fields = "org,entry.currentperiod,entry.currentperiod.begindate,entry.currentperiod.enddate";
		// Sorting begin dates descending with a limit of 1 returns the latest current-period begin
		// date among matching entries. It returns null when none match. Unlike
		// getCurrentPeriodMaxDateByOrg, entry.isenabled is not filtered here.
		DynamicObjectCollection sysPeriodColl = QueryServiceHelper.query("cal_sysctrlentity", fields,
				new QFilter[] { q }, "entry.currentperiod.begindate desc", 1);
		if (sysPeriodColl.size() > 0) {
			return sysPeriodColl.get(0).getDate("entry.currentperiod.begindate");
		}
		return null;
	}

	/**
	 * 根据成本核算组织，获取已启用的成本核算体系当前期间的最大开始日期
	 * 
	 * @param orgId 成本核算组织id
	 */
	public static Date getCurrentPeriodMaxDateByOrg(long orgId) {
		QFilter q = new QFilter("entry.costaccount.calorg","=",orgId);
		// Only enabled control entries count toward the latest begin date.
		q.and("entry.isenabled","=",true);

		String fields = "org,entry.currentperiod,entry.currentperiod.begindate,entry.currentperiod.enddate";
		DynamicObjectCollection sysPeriodColl = QueryServiceHelper.query("cal_sysctrlentity", fields,
				new QFilter[] { q }, "entry.currentperiod.begindate desc", 1);
		if (sysPeriodColl.size() > 0) {
			return sysPeriodColl.get(0).getDate("entry.currentperiod.begindate");
		}
		return null;
	}
	
	/**
	 * 根据成本核算组织，获取各已启用成本核算体系当前期间的开始日期
	 * @return map(key:成本核算体系id, value:当前期间开始日期)
	 */
	public static Map<Long, Date> getCurrentPeriodsMaxDateByOrg(long orgId) {
		QFilter q = new QFilter("entry.costaccount.calorg","=",orgId);
		q.and("entry.isenabled","=",true);

		String fields = "entry.currentperiod.begindate,entry.costaccount";
		DynamicObjectCollection sysPeriodColl = QueryServiceHelper.query("cal_sysctrlentity", fields,
				new QFilter[] { q }, null);
		Map<Long, Date> maxBeginDates = new HashMap<>(16);
		for (DynamicObject sysPeriod : sysPeriodColl) {
			Date maxBeginDate = sysPeriod.getDate("entry.currentperiod.begindate");
			// Keyed by cost account. If one cost account appears in several rows, a later put
			// overwrites an earlier one, so the kept date is that of the last row read.
			maxBeginDates.put(sysPeriod.getLong("entry.costaccount"), maxBeginDate);
		}
		return maxBeginDates;
	}

	/**
	 * 根据成本核算组织id，获取关联核算组织id集合
	 * 
	 * @param calorgid 成本核算组织id
	 */
	public static Set<Long> getOwnerIdsByCalOrg(Long calorgid) {
		QFilter bizOrgQf = new QFilter("bizorgentry.bizacctorg", "=", calorgid);
		// The custom select list aliases the linked org as ownerid so that getLong("ownerid")
		// below finds it. The sort fields are included because getAccountingSysColls always orders
		// by them.
		DynamicObjectCollection accountSysColls = AccountingSysHelper.getAccountingSysColls(bizOrgQf,
				"number,bizorgentry.bizacctorg.number,bizorgentry.bizorg.number,bizorgentry.bizorg as ownerid");
		Set<Long> ownerids = new HashSet<>(16);
		for (DynamicObject accountSys : accountSysColls) {
			ownerids.add(accountSys.getLong("ownerid"));
		}
		return ownerids;
	}

	/**
	 * 根据成本核算体系id和成本核算体系集合找进行过关联的成本核算体系
	 * @param costAccountids  成本核算体系集合
	 * @return map(key:成本核算体系id, value:成本核算体系名称)
	 */
	public static Map<Long, String> getAssociationCostAccountNameMap(Set<Long> costAccountids) {
		// With a null or empty id set the filter stays 1=1, so every cost account is put into the
		// map.
		QFilter filter = QFilter.of("1=1");
		if (costAccountids != null && !costAccountids.isEmpty()) {
			filter.and("id", "in", costAccountids);
		}
		Map<Long, String> map = new HashMap<>(4);
		// 包含在同一成本会计组的核算体系
		Set<Long> booktypes = new HashSet<>(6);
		DataSet costAccountDs = QueryServiceHelper.queryDataSet(AccountingSysHelper.class.getName(), "cal_bd_costaccount",
				"id,name,booktype,booktype.isingroup as isingroup", filter.toArray(), null);
		try {
			for (Row row : costAccountDs) {
				Long id = row.getLong("id");
				String name = row.getString("name");
				map.put(id, name);
				boolean isingroup = row.getBoolean("isingroup");
				// Only book types flagged as in-group are collected, and these drive the search
				// for related cost accounts below.
				if (isingroup) {
					booktypes.add(row.getLong("booktype"));
				}
			}
		} finally {
			if (costAccountDs != null) {
				costAccountDs.close();
			}
		}
		// 找关联的核算体系
		if (costAccountids != null && !costAccountids.isEmpty() && !booktypes.isEmpty()) {
			// Runs only for an explicit id set with at least one in-group book type. For example,
			// ids {5} with in-group booktype 7 also add every enabled cost account with booktype
			// 7, mapped id to name.
			filter = new QFilter("enable", "=", true);
			filter.and("booktype", "in", booktypes);
			DataSet costAccountDs1 = QueryServiceHelper.queryDataSet(AccountingSysHelper.class.getName(), "cal_bd_costaccount",
					"id,name", filter.toArray(), null);
			try {
				for (Row row : costAccountDs1) {
					Long id = row.getLong("id");
					String name = row.getString("name");
					map.put(id, name);
				}
			} finally {
				if (costAccountDs1 != null) {
					costAccountDs1.close();
				}
			}
		}
		return map;
	}

	/**
	 * 获取全部启用状态下的核算体系
	 * @return 核算体系id
	 */
	public static Set<Long> getAllEnableAcctIds() {
		Set<Long> acctIds = new HashSet<>(16);
		// Only cost accounts whose enable flag is true are collected. Disabled ones are left out
		// entirely.
		QFilter acctF = new QFilter("enable", "=", Boolean.TRUE);
		DataSet acctDs = QueryServiceHelper.queryDataSet(AccountingSysHelper.class.getName(), "cal_bd_costaccount",
				"id", acctF.toArray(), null);
		try {
			for (Row row : acctDs) {
				acctIds.add(row.getLong("id"));
			}
		} finally {
			if (acctDs != null) {
				acctDs.close();
			}
		}
		return acctIds;
	}

	/**
	 * 核算体系集合中的核算体系是否含有指定核算体系类型
	 * @param acctIds 核算体系id
	 * @param accTypes 核算体系类型
	 * @return 是否
	 */
	public static boolean isHasAcctType(Set<Long> acctIds, Set<String> accTypes) {
		boolean hasAcctType = false;
		// 判断核算范围
		QFilter rangeAcctIdF = new QFilter("costaccount", "in", acctIds);
		rangeAcctIdF.and("accounttype", "in", accTypes);
		// Counts only calc ranges with status C that are enabled and belong to one of the cost
		// accounts and types.
		rangeAcctIdF.and("status", "=", "C");
		rangeAcctIdF.and("enable", "=", Boolean.TRUE);
		boolean existCalRange = QueryServiceHelper.exists("cal_bd_calrange", rangeAcctIdF.toArray());
		if(existCalRange){
			hasAcctType = true;
		}

		// 判断核算类型
		QFilter matAcctAcctIdF = new QFilter("calrange.costaccount", "in", acctIds);
		matAcctAcctIdF.and("entry.accounttype", "in", accTypes);
		matAcctAcctIdF.and("status", "=", "C");
		matAcctAcctIdF.and("enable", "=", Boolean.TRUE);
		boolean existMatAcct = QueryServiceHelper.exists("cal_bd_accounttype", matAcctAcctIdF.toArray());
		if(existMatAcct){
			hasAcctType = true;
		}
		return hasAcctType;
	}

}
