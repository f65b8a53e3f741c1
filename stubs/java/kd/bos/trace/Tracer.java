// Stand-in of the kd.bos platform: tracing; spans record nothing here.
package kd.bos.trace;

public class Tracer {

    public static TraceSpan create(String type, String name) {
        return () -> { };
    }
}
