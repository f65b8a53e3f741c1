// Stand-in of the kd.bos platform: an exception whose message is its error code's, formatted with the args.
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(ErrorCode code, Object... args) {
        super(args == null || args.length == 0 ? code.getMessage() : String.format(code.getMessage(), args));
    }
}
