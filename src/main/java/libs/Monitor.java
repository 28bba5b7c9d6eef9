package libs;

/**
 * Finds the connection for a call's exchanges: the connection it has settled on, guarded by
 * {@link #lock} (the pool).
 */
public final class Monitor {
    /** The lock under which {@link #connection} changes: the connection pool. */
    public final Object lock;
    /** The connection found for the call, or null while none is. */
    public PooledConnection connection;

    /** Set once an exchange of the call failed on its stream; guarded by {@link #lock}. */
    public boolean hasStreamFailure;

    public Monitor(Object lock) {
        this.lock = lock;
    }

    /** Notes that an exchange failed on its stream. Must not be called holding {@link #lock}. */
    public void noteFailure() {
        if (Thread.holdsLock(lock)) {
            throw new AssertionError();
        }
        synchronized (lock) {
            hasStreamFailure = true;
        }
    }
}
