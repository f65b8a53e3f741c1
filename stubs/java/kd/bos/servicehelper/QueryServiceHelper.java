// Stand-in of the kd.bos platform: flat queries over the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.ListDataSet;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        return MemoryStore.query(entity, selectFields, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        return MemoryStore.query(entity, selectFields, filters, orderBy, -1);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        return MemoryStore.query(entity, selectFields, filters, orderBy, top);
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = MemoryStore.query(entity, selectFields, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !MemoryStore.query(entity, "id", filters, null, 1).isEmpty();
    }

    /**
     * algoKey, which the platform passes to its query engine, is ignored here; the rows are read
     * fully into a list-backed data set.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        DynamicObjectCollection rows = MemoryStore.query(entity, selectFields, filters, orderBy, -1);
        List<String[]> selects = MemoryStore.selects(selectFields);
        Field[] fields = new Field[selects.size()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new Field(selects.get(i)[1], null);
        }
        List<Object[]> values = new ArrayList<>();
        for (DynamicObject row : rows) {
            Object[] v = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                v[i] = row.get(fields[i].getName());
            }
            values.add(v);
        }
        return new ListDataSet(new RowMeta(fields), values);
    }
}
