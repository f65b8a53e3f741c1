// Stand-in of the kd.bos platform: a logger with {} placeholders.
package kd.bos.logging;

public interface Log {

    void info(String msg, Object... args);

    void error(String msg, Throwable t);
}
