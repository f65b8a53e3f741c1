/*
 * Checks the filters the group-account helper adds to keep cost accounts of type GROUP out of
 * queries on cal_bd_costaccount and cal_costrecord, and the SQL condition it appends for cost
 * records. The ids helper runs each changed filter and returns the ids it matches, so the
 * assertions compare matched rows, not filter text. The second test shows that when there is no
 * group account the filters match everything, and that the helper does not notice a group account
 * added after its first answer.
 */
package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.StoreTestBase;
import kd.fi.cal.common.constant.CostAccountType;

class CalGroupAccountHelperTest extends StoreTestBase {

    /**
     * Runs the filter on the entity and collects the ids of the matching rows.
     */
    private static Set<Long> ids(String entity, QFilter filter) {
        Set<Long> ids = new HashSet<>();
        for (DynamicObject row : QueryServiceHelper.query(entity, "id", filter.toArray())) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }

    @Test
    void groupAccountFilters() {
        long company = id(record("cal_bd_costaccount", "accountcosttype", CostAccountType.COMPANY));
        long group = id(record("cal_bd_costaccount", "accountcosttype", CostAccountType.GROUP));
        long rec1 = id(record("cal_costrecord", "bizbillid", 1L, "costaccount", company));
        long rec2 = id(record("cal_costrecord", "bizbillid", 1L, "costaccount", group));
        CalGroupAccountHelper helper = new CalGroupAccountHelper();
        assertTrue(helper.isHasGroupAcct());

        // "1=1" matches every row; each helper call adds its condition to the given filter in
        // place, as the narrowed results show.
        QFilter self = QFilter.of("1=1");
        helper.addNotGroupAcctFilterSelf(self);
        assertEquals(Collections.singleton(company), ids("cal_bd_costaccount", self));
        QFilter selfIf = QFilter.of("1=1");
        // With false the filter is left as it was and both accounts still match; calling again
        // with true narrows the same filter to the company account.
        helper.addNotGroupAcctFilterSelfIf(selfIf, false);
        assertEquals(2, ids("cal_bd_costaccount", selfIf).size());
        helper.addNotGroupAcctFilterSelfIf(selfIf, true);
        assertEquals(Collections.singleton(company), ids("cal_bd_costaccount", selfIf));

        QFilter bill = QFilter.of("1=1");
        helper.addNotGroupAcctFilter4Bill(bill);
        assertEquals(Collections.singleton(rec1), ids("cal_costrecord", bill));
        QFilter byField = QFilter.of("1=1");
        helper.addNotGroupAcctFilterByAcctFieldIf("costaccount", byField, true);
        assertEquals(Collections.singleton(rec1), ids("cal_costrecord", byField));
        QFilter groupOnly = QFilter.of("1=1");
        helper.addGroupAcctFilter4Bill("costaccount", groupOnly);
        assertEquals(Collections.singleton(rec2), ids("cal_costrecord", groupOnly));

        // Cost records are found by bizbillid: bill 1 has one record on each account, and only the
        // company account is returned. An empty set of bills gives the single value -1 instead of
        // an empty set.
        assertEquals(Collections.singleton(company), helper.getNotGroupAcctIds4CostRecord(Collections.singleton(1L)));
        assertEquals(Collections.singleton(-1L), helper.getNotGroupAcctIds4CostRecord(new HashSet<>()));
        // The SQL gets " and fcostaccountid in (...)" appended, listing the non-group account ids
        // of the given bills.
        assertEquals("update t set f=1 where fid=1 and fcostaccountid in (" + company + ")",
                helper.addNotGroupAcctFilter4CostRecordSql("update t set f=1 where fid=1", new HashSet<>(Arrays.asList(1L))));
    }

    @Test
    void withoutGroupAccountFiltersStayOpenAndAnswerIsKeptPerThread() {
        record("cal_bd_costaccount", "accountcosttype", CostAccountType.COMPANY);
        CalGroupAccountHelper helper = new CalGroupAccountHelper();
        assertFalse(helper.isHasGroupAcct());
        QFilter bill = QFilter.of("1=1");
        helper.addNotGroupAcctFilterByAcctField("costaccount", bill);
        // Without a group account the filter is not narrowed and still prints as "true".
        assertEquals("true", bill.toString());
        assertEquals("sql", helper.addNotGroupAcctFilter4CostRecordSql("sql", Collections.singleton(1L)));
        // The first answer is kept, so the group account added here is not seen and isHasGroupAcct
        // stays false.
        record("cal_bd_costaccount", "accountcosttype", CostAccountType.GROUP);
        assertFalse(helper.isHasGroupAcct());
    }
}
