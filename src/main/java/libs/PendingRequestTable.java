package libs;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The requests sent and not yet answered, by message id. Readers take the read lock of
 * {@link #lock}, writers its write lock.
 */
public final class PendingRequestTable {

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /** What waits for each answer, by message id. */
    public final HashMap<Long, Object> entries = new HashMap<>();
}
