// Stand-in of the kd.bos platform: column data types of a DataSet.
package kd.bos.algo.datatype;

public class DateType {

    public static final DateType LongType = new DateType("Long");

    private final String name;

    private DateType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
