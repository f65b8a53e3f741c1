package kd.fi.cal.common;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Each test starts on an empty stand-in store and thread cache; records are made through the
 * platform API.
 */
public abstract class StoreTestBase {

    @BeforeEach
    void resetStore() {
        MemoryStore.reset();
        ThreadCache.clear();
    }

    protected static DynamicObject newDyn(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    protected static DynamicObject save(DynamicObject dyc) {
        return SaveServiceHelper.save(new DynamicObject[]{dyc})[0];
    }

    /** A new record of the entity with the given field/value pairs, saved. */
    protected static DynamicObject record(String entity, Object... fieldValues) {
        DynamicObject dyc = newDyn(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            dyc.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return save(dyc);
    }

    protected static long id(DynamicObject dyc) {
        return dyc.getLong("id");
    }

    protected static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    protected static BigDecimal dec(String value) {
        return new BigDecimal(value);
    }
}
