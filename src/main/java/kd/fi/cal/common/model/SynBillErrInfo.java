/*
 * Pairs an error type with its message for a bill synchronisation failure; both are set once in
 * the constructor.
 */
package kd.fi.cal.common.model;

/**
 * 同步单据时记录的错误信息
 */
public class SynBillErrInfo {

    private String errType;

    private String message;

    public SynBillErrInfo(String errType, String message) {
        this.errType = errType;
        this.message = message;
    }

    public String getErrType() {
        return errType;
    }

    public String getMessage() {
        return message;
    }
}
