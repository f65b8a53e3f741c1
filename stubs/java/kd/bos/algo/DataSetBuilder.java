// Stand-in of the kd.bos platform: builds a DataSet row by row.
package kd.bos.algo;

public interface DataSetBuilder {

    DataSetBuilder append(Object[] row);

    DataSet build();
}
