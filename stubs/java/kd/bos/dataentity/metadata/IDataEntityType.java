// Stand-in of the kd.bos platform: the type of a bill, base-data record or entry row.
package kd.bos.dataentity.metadata;

import java.util.Map;

public interface IDataEntityType {

    String getName();

    IDataEntityType getParent();

    Map<String, IDataEntityProperty> getProperties();
}
