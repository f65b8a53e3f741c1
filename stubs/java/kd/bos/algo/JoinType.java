// Stand-in of the kd.bos platform: join kinds of DataSet.join.
package kd.bos.algo;

public enum JoinType {
    INNER
}
