/*
 * Drives BatchExcuteHelper against bd_biztype rows in the StoreTestBase store. It saves in chunks
 * with batchSave, runs single operations through batchOperationexecuteOperate and deletes by
 * filter with batchDelete, then checks each result through returned objects, isSuccess or row
 * counts.
 */
package kd.fi.cal.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cal.common.StoreTestBase;

class BatchExcuteHelperTest extends StoreTestBase {

    /**
     * Uses like, so "T%" counts every number that starts with T.
     */
    private static int count(String number) {
        return QueryServiceHelper.query("bd_biztype", "id", new QFilter("number", "like", number).toArray()).size();
    }

    @Test
    void batchSaveOperateAndDelete() {
        List<DynamicObject> objects = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            DynamicObject dyc = newDyn("bd_biztype");
            dyc.set("number", "T" + i);
            objects.add(dyc);
        }
        // All five objects must come back and the last must carry a non-zero id, so no chunk may
        // be dropped.
        DynamicObject[] saved = BatchExcuteHelper.batchSave(objects, 2, 1);
        assertEquals(5, saved.length);
        assertTrue(saved[4].getLong("id") != 0L);
        DynamicObject extra = newDyn("bd_biztype");
        extra.set("number", "X1");
        assertTrue(BatchExcuteHelper.batchOperationexecuteOperate("save", "bd_biztype", new DynamicObject[]{extra}, OperateOption.create(), 10, 1).isSuccess());
        // Submitting the same object must report failure through isSuccess rather than throw,
        // while the save above and the delete below succeed.
        assertFalse(BatchExcuteHelper.batchOperationexecuteOperate("submit", "bd_biztype", new DynamicObject[]{extra}, OperateOption.create(), 10, 1).isSuccess());
        assertTrue(BatchExcuteHelper.batchOperationexecuteOperate("delete", "bd_biztype", new DynamicObject[]{extra}, OperateOption.create(), 10, 1).isSuccess());
        assertEquals(0, count("X%"));

        // Removes T0, T1 and T2 of the five saved rows, which leaves T3 and T4, hence the count of
        // 2.
        BatchExcuteHelper.batchDelete("bd_biztype", new QFilter("number", "in", new String[]{"T0", "T1", "T2"}), 2, true);
        assertEquals(2, count("T%"));
        // Passing 0 and false must still delete the two remaining T rows.
        BatchExcuteHelper.batchDelete("bd_biztype", new QFilter("number", "like", "T%"), 0, false);
        assertEquals(0, count("T%"));
    }
}
