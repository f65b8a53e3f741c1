// Stand-in of the kd.bos platform: deletes records from the in-memory store by id.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.MemoryStore;

public class DeleteServiceHelper {

    public static int delete(IDataEntityType type, Object[] pkIds) {
        for (Object id : pkIds) {
            MemoryStore.delete(type.getName(), id);
        }
        return pkIds.length;
    }
}
