// Stand-in of the kd.bos platform: a DataSet column.
package kd.bos.algo;

import kd.bos.algo.datatype.DateType;

public class Field {

    private final String name;
    public Field(String name, DateType type) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
