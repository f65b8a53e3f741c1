// Stand-in of the kd.bos platform: runs the "save" and "delete" operations; any other key fails.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;

public class OperationServiceHelper {

    /**
     * Unlike the platform, this stub skips operation validators and plugins and ignores option.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] data, OperateOption option) {
        if ("save".equals(operationKey)) {
            SaveServiceHelper.save(data);
        } else if ("delete".equals(operationKey)) {
            Object[] ids = new Object[data.length];
            for (int i = 0; i < data.length; i++) {
                ids[i] = data[i].getPkValue();
            }
            DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType(entityNumber), ids);
        } else {
            return new OperationResult(false, "operation " + operationKey + " is not supported here");
        }
        return new OperationResult(true, "");
    }
}
