// Stand-in of the kd.bos platform: how long a cached DataSet is kept.
package kd.bos.algo;

import java.util.concurrent.TimeUnit;

public class CacheHint {

    private long timeoutMillis = TimeUnit.MINUTES.toMillis(10);

    public void setTimeout(long timeout, TimeUnit unit) {
        this.timeoutMillis = unit.toMillis(timeout);
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }
}
