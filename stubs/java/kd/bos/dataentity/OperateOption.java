// Stand-in of the kd.bos platform: options of an operation, passed through.
package kd.bos.dataentity;

public class OperateOption {

    public static OperateOption create() {
        return new OperateOption();
    }
}
