package kd.fi.cal.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.StoreTestBase;
import kd.fi.cal.common.constant.CalDbParamConstant;

class CalDbParamServiceHelperTest extends StoreTestBase {

    @Test
    void b1MissingParameterIsCreatedWithItsDefault() {
        String key = CalDbParamConstant.REPAIR_STANDARD_MODEL;
        assertEquals("1", CalDbParamServiceHelper.getString(key, "77"));
        assertEquals("1", QueryServiceHelper.queryOne("cal_dbparam", "value",
                new QFilter("key", "=", key).and("org", "=", 77L).toArray()).getString("value"));
    }
}
