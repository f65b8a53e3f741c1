// Stand-in of the kd.bos platform: a transaction handle; the in-memory store has nothing to commit.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
        // nothing to commit
    }
}
