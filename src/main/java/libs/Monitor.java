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

    public Monitor(Object lock) {
        this.lock = lock;
    }
}
