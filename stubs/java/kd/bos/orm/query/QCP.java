// Stand-in of the kd.bos platform: filter operator names.
package kd.bos.orm.query;

public class QCP {

    public static final String equals = "=";
}
