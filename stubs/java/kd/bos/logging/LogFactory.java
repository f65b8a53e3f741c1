// Stand-in of the kd.bos platform: loggers writing to standard error.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> cls) {
        // Unlike a platform logger, error prints only the throwable's toString, not its stack
        // trace.
        return new Log() {
            @Override
            public void info(String msg, Object... args) {
                for (Object arg : args) {
                    msg = msg.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
                }
                System.err.println("INFO " + cls.getSimpleName() + " " + msg);
            }

            @Override
            public void error(String msg, Throwable t) {
                System.err.println("ERROR " + cls.getSimpleName() + " " + msg + ": " + t);
            }
        };
    }
}
