// Stand-in of the kd.bos platform: a DataSet column.
package kd.bos.algo;

import kd.bos.algo.datatype.DateType;

public class Field {

    private final String name;
    private final DateType type;

    public Field(String name, DateType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public DateType getType() {
        return type;
    }
}
