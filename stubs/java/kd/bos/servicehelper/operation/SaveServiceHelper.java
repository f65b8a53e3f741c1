// Stand-in of the kd.bos platform: saves records into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public class SaveServiceHelper {

    public static DynamicObject[] save(DynamicObject[] data) {
        return MemoryStore.save(data);
    }
}
