// Stand-in of the kd.bos platform: a trace span that closes.
package kd.bos.trace;

public interface TraceSpan extends AutoCloseable {

    @Override
    void close();
}
