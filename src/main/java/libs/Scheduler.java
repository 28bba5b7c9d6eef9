package libs;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * The pool of open connections: keeps at most {@link #maxIdleConnections} idle connections, each
 * for at most the keep-alive time, and tells its cleanup thread when to look again. Its state is
 * guarded by the pool's own monitor.
 */
public final class Scheduler {
    /** Idle connections kept at most. */
    public final int maxIdleConnections;
    /** How long an idle connection is kept, in nanoseconds. */
    public final long keepAliveDurationNs;
    /** The pooled connections. */
    public final ArrayDeque<PooledConnection> connections = new ArrayDeque<>();

    /** A pool of 5 idle connections kept the given number of minutes. */
    public Scheduler(long keepAliveMinutes) {
        this(5, java.util.concurrent.TimeUnit.MINUTES.toNanos(keepAliveMinutes));
    }

    public Scheduler(int maxIdleConnections, long keepAliveDurationNs) {
        if (keepAliveDurationNs <= 0) {
            throw new IllegalArgumentException("keepAliveDuration <= 0: " + keepAliveDurationNs);
        }
        this.maxIdleConnections = maxIdleConnections;
        this.keepAliveDurationNs = keepAliveDurationNs;
    }

    /**
     * Closes the connection idle longest if it outlived the keep-alive time or idle ones are too
     * many. Gives 0 to look again at once, the nanoseconds until the next connection may expire,
     * or -1 when no connection is left to watch.
     */
    public long nextDelay(long now) {
        int inUseCount = 0;
        int idleCount = 0;
        PooledConnection longestIdle = null;
        long longestIdleNs = Long.MIN_VALUE;
        synchronized (this) {
            for (Iterator<PooledConnection> it = connections.iterator(); it.hasNext(); ) {
                PooledConnection connection = it.next();
                if (!connection.allocations.isEmpty()) {
                    inUseCount++;
                    continue;
                }
                idleCount++;
                long idleNs = now - connection.idleAtNanos;
                if (idleNs > longestIdleNs) {
                    longestIdleNs = idleNs;
                    longestIdle = connection;
                }
            }
            if (longestIdleNs >= keepAliveDurationNs || idleCount > maxIdleConnections) {
                connections.remove(longestIdle);
            } else if (idleCount > 0) {
                return keepAliveDurationNs - longestIdleNs;
            } else if (inUseCount > 0) {
                return keepAliveDurationNs;
            } else {
                return -1;
            }
        }
        CipherSuiteFilter.closeQuietly(longestIdle.socket);
        return 0;
    }
}
