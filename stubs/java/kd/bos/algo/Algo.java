// Stand-in of the kd.bos platform: DataSet factory and the cache of DataSets by id.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Algo {

    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    public static Algo create(String name) {
        return new Algo() {
        };
    }

    public DataSetBuilder createDataSetBuilder(RowMeta meta) {
        List<Object[]> rows = new ArrayList<>();
        return new DataSetBuilder() {
            @Override
            public DataSetBuilder append(Object[] row) {
                rows.add(row);
                return this;
            }

            @Override
            public DataSet build() {
                return new ListDataSet(meta, rows);
            }
        };
    }

    static CachedDataSet putCache(DataSet ds, CacheHint hint) {
        String id = UUID.randomUUID().toString();
        CACHE.put(id, new Object[]{ds, System.currentTimeMillis() + hint.getTimeoutMillis()});
        return getCacheDataSet(id);
    }

    public static CachedDataSet getCacheDataSet(String cacheId) {
        Object[] entry = cacheId == null ? null : CACHE.get(cacheId);
        if (entry == null || (Long) entry[1] < System.currentTimeMillis()) {
            throw new IllegalStateException("no cached DataSet " + cacheId);
        }
        return new CachedDataSet() {
            @Override
            public String getCacheId() {
                return cacheId;
            }

            @Override
            public DataSet toDataSet(Algo algo, boolean flag) {
                return ((DataSet) entry[0]).copy();
            }
        };
    }

    public static void removeCacheDataSet(String cacheId) {
        CACHE.remove(cacheId);
    }
}
