// Stand-in of the kd.bos platform: a DataSet kept under a cache id.
package kd.bos.algo;

public interface CachedDataSet {

    String getCacheId();

    DataSet toDataSet(Algo algo, boolean flag);
}
