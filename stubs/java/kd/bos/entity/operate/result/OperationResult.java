// Stand-in of the kd.bos platform: the outcome of an operation.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {

    private final boolean success;
    private final String message;
    private final List<IOperateInfo> errors = new ArrayList<>();

    public OperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
        if (!success) {
            errors.add(new OperateInfo(message));
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return errors;
    }
}
