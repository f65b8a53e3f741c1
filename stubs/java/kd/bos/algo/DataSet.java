// Stand-in of the kd.bos platform: rows with a RowMeta, held in memory.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {

    DataSet copy();

    CachedDataSet cache(CacheHint hint);

    JoinDataSet join(DataSet other, JoinType type);

    @Override
    void close();
}
